package core.ui.state.model;

/** What a login screen's state is about: the connection or a request under way. */
public enum LoginStateType {
    INTERNET, LOADING
}
