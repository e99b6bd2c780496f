/*
 * Narrow contract with one call returning the access resource as a BaseModel.
 */
package net.elrara.api;

import net.elrara.model.BaseModel;

public interface BaseModelApi {
    BaseModel getAccessResource();
}
