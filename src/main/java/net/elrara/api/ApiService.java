/*
 * Declares the letter operations callers use: posting a draft, loading one by aggregate id,
 * fetching text content, templates, receivers and search dropdowns, and downloading a file as
 * bytes.
 */
package net.elrara.api;

import java.util.ArrayList;
import java.util.List;

import net.elrara.model.EmptyResult;
import net.elrara.model.LetterDraft;
import net.elrara.model.LetterTemplates;
import net.elrara.model.TextContent;
import net.elrara.model.TextEntry;

public interface ApiService {

    ArrayList<TextEntry> postLetter(LetterDraft letterDraft);

    List<Object> getLetterReceivers();

    LetterDraft getLetter(String aggregateId);

    TextContent getTextContent(String id);

    LetterTemplates getTemplates();

    EmptyResult getSearchDropdowns();

    byte[] downloadFile(String url);
}
