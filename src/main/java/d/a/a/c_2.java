package d.a.a;

import b.ac;

import com.google.a.f;
import com.google.a.v;

import d.e;

/**
 * Reads a value from value.e() and closes value afterwards, even when reading fails.
 */
final class c_2<T> implements e<ac, T> {
   private final f a;
   private final v<T> b;

   c_2(f gson, v<T> adapter) {
      this.a = gson;
      this.b = adapter;
   }

   @Override
   public T a(ac value) {
      com.google.a.d.a_2 jsonReader = this.a.a(value.e());

      T result;
      try {
         result = this.b.b(jsonReader);
      } finally {
         // Runs in finally so value is closed even when b.b throws.
         value.close();
      }

      return result;
   }
}
