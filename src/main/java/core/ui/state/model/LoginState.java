package core.ui.state.model;

/**
 * A login screen's state: an inactive INTERNET state means no connection; an active LOADING state
 * means a request is under way.
 */
public class LoginState {
    public final LoginStateType type;
    public final boolean isActive;

    public LoginState(LoginStateType type, boolean isActive) {
        this.type = type;
        this.isActive = isActive;
    }

    public LoginStateType type() {
        return type;
    }

    public boolean isActive() {
        return isActive;
    }
}
