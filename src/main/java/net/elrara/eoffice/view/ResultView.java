/*
 * View contract that receives a list response of Letter items.
 */
package net.elrara.eoffice.view;

import net.elrara.model.Letter;
import net.elrara.model.ListResponse;

public interface ResultView extends LoadingView {

    void showResult(ListResponse<Letter> result);

}
