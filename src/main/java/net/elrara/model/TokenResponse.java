package net.elrara.model;

import com.google.a.a.c_2;

public class TokenResponse {

    @c_2(a = "access_token")    private String accessToken;
    @c_2(a = "refresh_token")   private String refreshToken;
    /**
     * A boxed Long, so it is null rather than zero when no value was set.
     */
    @c_2(a = "expires_in")      private Long expiresIn;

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
