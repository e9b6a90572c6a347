package ua.com.obrovan.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/** The values of this LiveData, nulls left out. */
fun <T> LiveData<T?>.nonNull(): LiveData<T> = MediatorLiveData<T>().also { result ->
    result.addSource(this) { value -> value?.let { result.value = it } }
}

fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) = observe(owner) { it?.let(observer) }

/** Every value, nulls included. */
fun <T> LiveData<T>.observeValue(owner: LifecycleOwner, observer: (T) -> Unit) = observe(owner) { observer(it) }

fun <T> LiveData<T>.observe(owner: LifecycleOwner, observer: (T) -> Unit) = observe(owner) { observer(it) }

/** The data as read-only LiveData. */
fun <T> MutableLiveData<T>.asObservable(): LiveData<T> = this
