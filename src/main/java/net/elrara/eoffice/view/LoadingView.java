/*
 * Loading, hiding and error callbacks shared by the other view interfaces.
 */
package net.elrara.eoffice.view;

public interface LoadingView {

    void showLoading();

    void hideLoading();

    void showError();

}
