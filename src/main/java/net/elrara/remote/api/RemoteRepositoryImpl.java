/*
 * Implements DataSource by running EofficeApi calls synchronously and unwrapping their bodies.
 * Each method builds a Call, runs execute() on the calling thread and returns the parsed body, so
 * a non-2xx response or an IOException yields null rather than an exception. postLetter also reads
 * error bodies, turning them into TextEntry lists through the same Retrofit converters that parse
 * successful bodies.
 */
package net.elrara.remote.api;

import okhttp3.ResponseBody;

import com.google.gson.internal.LinkedTreeMap;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import net.elrara.datasource.DataSource;
import net.elrara.model.BaseModel;
import net.elrara.model.EmptyResult;
import net.elrara.model.Letter;
import net.elrara.model.LetterDraft;
import net.elrara.model.LetterTemplates;
import net.elrara.model.ListResponse;
import net.elrara.model.TextContent;
import net.elrara.model.TextEntry;

public class RemoteRepositoryImpl implements DataSource {

    /**
     * Created once from the injected Retrofit; retrofit is kept as well so error bodies can be
     * converted.
     */
    private EofficeApi api;
    private Retrofit retrofit;

    public RemoteRepositoryImpl(Retrofit retrofit) {
        this.api = retrofit.create(EofficeApi.class);
        this.retrofit = retrofit;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<TextEntry> postLetter(LetterDraft letterDraft) {
        Call<ArrayList<TextEntry>> call = api.postOutgoingLetter(letterDraft);
        try {
            Response<ArrayList<TextEntry>> response = call.execute();
            if (response.isSuccessful())
                return response.body();
            else {
                if (response != null && !response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        // the error body carries a list of {type, text} messages
                        Converter<ResponseBody, ArrayList> converter =
                                retrofit.responseBodyConverter(ArrayList.class, new Annotation[0]);
                        // Gson reads untyped JSON objects into LinkedTreeMap and numbers into
                        // Double, hence the cast and intValue below; e.g. {"type": 2.0, "text":
                        // "x"} becomes TextEntry(2, "x").
                        ArrayList<LinkedTreeMap> listItems = converter.convert(response.errorBody());
                        ArrayList<TextEntry> results = new ArrayList<TextEntry>();
                        for (LinkedTreeMap map : listItems) {
                            results.add(new TextEntry(((Double) map.get("type")).intValue(), (String) map.get("text")));
                        }
                        return results;
                    }
                }
                // Reached when the failure carries no error body.
                return null;

            }

        } catch (IOException e) {
            e.printStackTrace();
            // Network failures and I/O errors while reading a body end here as null.
            return null;
        }
    }

    @Override
    public BaseModel getAccessResource() {
        BaseModel result = null;
        Call<BaseModel> call = api.getAccessResource();
        try {
            Response<BaseModel> response = call.execute();
            // body() is null for a non-2xx response, so callers see null for both server errors
            // and network failures.
            result = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    public LetterDraft getLetter(String id) {
        LetterDraft result = null;
        Call<LetterDraft> call;
        // A null id asks for a new outgoing letter with an empty id; any other id loads that
        // letter instance without marking it read.
        if (id == null)
            call = api.getOutgoingLetter("");
        else
            call = api.getLetterInstance(id, false);

        try {
            Response<LetterDraft> response = call.execute();
            result = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public ListResponse<Letter> getResultList(int cartableType, String startDate, String endDate) {
        Call<ListResponse<Letter>> call;
        // Cartable type 2 selects received letters and 3 rejected ones; any other value, such as 1
        // or 0, falls to default and lists sent letters.
        switch (cartableType) {
            default:
                call = api.getSentLetters(startDate, endDate);
                break;
            case 2:
                call = api.getReceivedLetters(startDate, endDate);
                break;
            case 3:
                call = api.getRejectedLetters(startDate, endDate);
                break;
        }

        ListResponse<Letter> result = null;
        try {
            Response<ListResponse<Letter>> response = call.execute();
            result = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<Object> getLetterReceivers() {
        // Elements come back untyped, as Gson maps and primitives.
        Call<List<Object>> call = api.getLetterReceivers();
        List<Object> resultData = null;
        try {
            Response<List<Object>> response = call.execute();
            resultData = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    @Override
    public TextContent getTextContent(String id) {
        Call<TextContent> call = api.getTextTemplate(id);
        TextContent resultData = null;
        try {
            Response<TextContent> response = call.execute();
            resultData = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    @Override
    public LetterTemplates getTemplates() {
        Call<LetterTemplates> call = api.getOutgoingDropdowns();
        LetterTemplates resultData = null;
        try {
            Response<LetterTemplates> response = call.execute();
            resultData = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    @Override
    public byte[] downloadFile(String fileName) {
        // The streaming call keeps the download unbuffered until bytes() below.
        Call<ResponseBody> call = api.previewFile(fileName);
        byte[] resultData = null;
        try {
            Response<ResponseBody> response = call.execute();

            ResponseBody body = response.body();
            // bytes() reads the whole streamed body into memory. A non-2xx answer has no body and
            // gives null.
            if (body != null) {
                resultData = body.bytes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * Same pattern: the dropdown body, or null on an error status or IOException.
     */
    @Override
    public EmptyResult getSearchDropdowns() {
        Call<EmptyResult> call = api.getSearchDropdowns();
        EmptyResult resultData = null;
        try {
            Response<EmptyResult> response = call.execute();
            resultData = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultData;
    }
}
