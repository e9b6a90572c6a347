package ua.com.obrovan.mvp.item

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hands each setValue() value to at most one observer call.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

	companion object {
		private const val TAG = "SingleLiveEvent"
	}

	private val pending = AtomicBoolean(false)

	override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
		// Only one wrapper clears the flag, so any extra observers get nothing.
		if (hasActiveObservers()) {
			Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
		}

		super.observe(owner, Observer { notifyIfPending(this, observer, it) })
	}

	override fun setValue(value: T?) {
		// The flag is set before super.setValue so the wrapped observer finds it.
		pending.set(true)
		super.setValue(value)
	}

	private fun notifyIfPending(
			event: SingleLiveEvent<T>,
			observer: Observer<in T>,
			t: T?
	) {
		// The flag is cleared atomically, so a value passes through once; repeated calls without a
		// new setValue() are dropped.
		if (event.pending.compareAndSet(true, false)) {
			observer.onChanged(t)
		}
	}
}
