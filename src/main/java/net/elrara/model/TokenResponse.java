/*
 * Holds the access token, the refresh token and the expiry, read from the JSON keys access_token,
 * refresh_token and expires_in. expiresIn is a boxed Long, so it is null when that key is absent,
 * and it must be checked before unboxing.
 */
package net.elrara.model;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("access_token")    private String accessToken;
    @SerializedName("refresh_token")   private String refreshToken;
    @SerializedName("expires_in")      private Long expiresIn;

    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
