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

/**
 * Every call runs synchronously through execute(), so none of these may run on the main thread. On
 * an IOException or a non-2xx response the result is null, because body() is null then.
 */
public class RemoteRepositoryImpl implements DataSource {

    private EofficeApi api;
    private Retrofit retrofit;

    public RemoteRepositoryImpl(Retrofit rt) {
        this.api = rt.create(EofficeApi.class);
        // Kept so that error bodies can be converted with the same converters.
        this.retrofit = rt;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<TextEntry> searchLetters(LetterDraft data) {
        Call<ArrayList<TextEntry>> call = api.postOutgoingLetter(data);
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
                        Object o = converter.convert(response.errorBody());
                        ArrayList<LinkedTreeMap> listItems = (ArrayList<LinkedTreeMap>) o;
                        ArrayList<TextEntry> results = new ArrayList<TextEntry>();
                        for (LinkedTreeMap map : listItems) {
                            // For example, {"type": 2, "text": "x"} arrives with type 2.0 and
                            // becomes TextEntry(2, "x").
                            results.add(new TextEntry(((Double) map.get("type")).intValue(), (String) map.get("text")));
                        }
                        return results;
                    }
                }
                return null;

            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public BaseModel getBaseModel() {
        BaseModel result = null;
        Call<BaseModel> f = api.getAccessResource();
        try {
            Response<BaseModel> response = f.execute();
            result = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    public LetterDraft getLetter(String id) {
        LetterDraft result = null;
        Call<LetterDraft> f;
        // A null id is sent to the outgoing-letter endpoint instead of the letter-instance
        // endpoint.
        if (id == null)
            f = api.getOutgoingLetter("");
        else
            f = api.getLetterInstance(id, false);

        try {
            Response<LetterDraft> response = f.execute();
            result = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public ListResponse<Letter> getResultList(int stateFilter, String start, String end) {
        Call<ListResponse<Letter>> f;
        // 2 selects received letters and 3 selects rejected ones; every other value, including 0
        // and 1, returns sent letters.
        switch (stateFilter) {
            default:
                f = api.getSentLetters(start, end);
                break;
            case 2:
                f = api.getReceivedLetters(start, end);
                break;
            case 3:
                f = api.getRejectedLetters(start, end);
                break;
        }

        ListResponse<Letter> result = null;
        try {
            Response<ListResponse<Letter>> response = f.execute();
            result = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<Object> listAll() {
        Call<List<Object>> f = api.getLetterReceivers();
        List<Object> resultData = null;
        try {
            Response<List<Object>> response = f.execute();
            resultData = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    @Override
    public TextContent getTextContent(String id) {
        Call<TextContent> f = api.getTextTemplate(id);
        TextContent resultData = null;
        try {
            Response<TextContent> response = f.execute();
            resultData = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    @Override
    public LetterTemplates getTemplates() {
        Call<LetterTemplates> f = api.getOutgoingDropdowns();
        LetterTemplates resultData = null;
        try {
            Response<LetterTemplates> response = f.execute();
            resultData = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    @Override
    public byte[] downloadFile(String fileName) {
        Call<ResponseBody> f = api.previewFile(fileName);
        byte[] resultData = null;
        try {
            Response<ResponseBody> response = f.execute();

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

    @Override
    public EmptyResult getEmptyResult() {
        Call<EmptyResult> resultCall = api.getSearchDropdowns();
        EmptyResult resultData = null;
        try {
            Response<EmptyResult> response = resultCall.execute();
            resultData = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultData;
    }
}
