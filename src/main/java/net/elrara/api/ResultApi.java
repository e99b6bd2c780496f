/*
 * Contract returning a ListResponse of Letter for a cartable type and two date strings.
 */
package net.elrara.api;

import net.elrara.model.Letter;
import net.elrara.model.ListResponse;

public interface ResultApi {
    ListResponse<Letter> getResultList(int cartableType, String startDate, String endDate);
}
