/*
 * View contract for a screen that shows a single BaseModel.
 */
package net.elrara.eoffice.view;

import net.elrara.model.BaseModel;

public interface InfoView extends LoadingView {

    void showInfo(BaseModel result);

}
