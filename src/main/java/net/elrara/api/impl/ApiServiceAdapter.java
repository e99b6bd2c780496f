/*
 * Implements ApiService by forwarding every call unchanged to one DataSource given at construction
 * and returning its result as is. It adds no caching, checking or conversion, so what happens on
 * null or failing input is decided by the DataSource. The getAccessResource and getResultList
 * operations of DataSource are not exposed here; BaseModelApiAdapter and ResultApiAdapter expose
 * them instead.
 */
package net.elrara.api.impl;

import java.util.ArrayList;
import java.util.List;

import net.elrara.api.ApiService;
import net.elrara.datasource.DataSource;
import net.elrara.model.EmptyResult;
import net.elrara.model.LetterDraft;
import net.elrara.model.LetterTemplates;
import net.elrara.model.TextContent;
import net.elrara.model.TextEntry;

public class ApiServiceAdapter implements ApiService {

    /**
     * Set only by the constructor; if it is null, every method throws NullPointerException when
     * first called.
     */
    private DataSource delegate;

    public ApiServiceAdapter(DataSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public ArrayList<TextEntry>    postLetter(LetterDraft letterDraft) { return delegate.postLetter(letterDraft); }

    @Override
    public List<Object>            getLetterReceivers() { return delegate.getLetterReceivers(); }

    @Override
    public LetterDraft             getLetter(String aggregateId) { return delegate.getLetter(aggregateId); }

    @Override
    public TextContent             getTextContent(String id) { return delegate.getTextContent(id); }

    @Override
    public LetterTemplates         getTemplates() { return delegate.getTemplates(); }

    @Override
    public EmptyResult             getSearchDropdowns() { return delegate.getSearchDropdowns(); }

    @Override
    public byte[]                  downloadFile(String url) { return delegate.downloadFile(url); }
}
