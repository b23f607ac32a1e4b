package core.ui.state.model;

/** What a login screen's state is about: the connection or a request under way (NOT_SET and API_CONSTANT_URL: no state the screens handle). */
public enum LoginStateType {
    INTERNET, LOADING, NOT_SET, API_CONSTANT_URL
}
