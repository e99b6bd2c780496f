/*
 * Serializable model with no fields, returned by getAccessResource.
 */
package net.elrara.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

    public BaseModel() {
    }

}
