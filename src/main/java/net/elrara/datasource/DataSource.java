package net.elrara.datasource;

import java.util.ArrayList;
import java.util.List;

import net.elrara.model.BaseModel;
import net.elrara.model.Letter;
import net.elrara.model.LetterDraft;
import net.elrara.model.LetterTemplates;
import net.elrara.model.EmptyResult;
import net.elrara.model.ListResponse;
import net.elrara.model.TextContent;
import net.elrara.model.TextEntry;

/**
 * Every method here is reached through ApiServiceAdapter, ResultApiAdapter or BaseModelApiAdapter.
 * None of them adds checks, so the rules for input live here.
 */
public interface DataSource {

    BaseModel getBaseModel();

    LetterDraft getLetter(String aggregateId);

    ArrayList<TextEntry> searchLetters(LetterDraft letterDraft);

    ListResponse<Letter> getResultList(int index, String type, String fieldToSort);

    List<Object> listAll();

    TextContent getTextContent(String id);

    LetterTemplates getTemplates();

    byte[] downloadFile(String url);

    EmptyResult getEmptyResult();
}
