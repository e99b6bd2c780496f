package d.a.a;

import java.io.IOException;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import retrofit2.Converter;

/**
 * Reads a value from value.charStream() and closes value afterwards, even when reading fails.
 */
final class c_2<T> implements Converter<ResponseBody, T> {
   private final Gson a;
   private final TypeAdapter<T> b;

   c_2(Gson gson, TypeAdapter<T> adapter) {
      this.a = gson;
      this.b = adapter;
   }

   @Override
   public T convert(ResponseBody value) throws IOException {
      JsonReader jsonReader = this.a.newJsonReader(value.charStream());

      T result;
      try {
         result = this.b.read(jsonReader);
      } finally {
         // Runs in finally so value is closed even when b.read throws.
         value.close();
      }

      return result;
   }
}
