package observers;

import androidx.lifecycle.Observer;

/**
 * An observer of a LiveData value; subclasses handle each emitted value in onChanged.
 */
public abstract class LiveDataObserver<T> implements Observer<T> {
}
