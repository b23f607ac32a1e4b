package com.Bralenor.models.login;

import com.Bralenor.models.BaseResponseModel;

/** The login handler's answer: the user, the tokens. */
public class BaseLoginResponse extends BaseResponseModel {
    public LoginAttributes attributes;
    public LoginTokens token;

    /** The logged-in user. */
    public static class LoginAttributes implements java.io.Serializable {
        public String userId;
        public String firstName;
        public String lastName;
        public String email;
        public String mobile;
        /** "true" when this login created the account. */
        public String cognitoLoggedin;
    }

    /** The session's tokens. */
    public static class LoginTokens implements java.io.Serializable {
        public String accessToken;
        public String refreshToken;
        public long expiresIn;
    }
}
