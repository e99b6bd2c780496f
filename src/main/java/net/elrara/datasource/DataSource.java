/*
 * Single backend contract behind all three adapters. It has every operation of ApiService plus
 * getAccessResource and getResultList, and each adapter exposes only its own share of these. Dates
 * are passed as strings and ids as strings, so any parsing and error handling belongs to the
 * implementation.
 */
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

public interface DataSource {

    BaseModel getAccessResource();

    LetterDraft getLetter(String aggregateId);

    ArrayList<TextEntry> postLetter(LetterDraft letterDraft);

    ListResponse<Letter> getResultList(int cartableType, String startDate, String endDate);

    List<Object> getLetterReceivers();

    TextContent getTextContent(String id);

    LetterTemplates getTemplates();

    byte[] downloadFile(String url);

    EmptyResult getSearchDropdowns();
}
