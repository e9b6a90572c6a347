package ua.com.obrovan.analytics

import android.util.Log

/** One event of the app's own log: a name and its parameters. */
class ComposeAnalyticsEvent(val name: String, vararg val params: Pair<String, Any?>)

/** The app's own event log; it keeps the events of this run and writes them to logcat. */
class ComposeAnalytics private constructor() {

    val events = mutableListOf<ComposeAnalyticsEvent>()

    fun logEvent(event: ComposeAnalyticsEvent) {
        events += event
        Log.i("Analytics", "${event.name} ${event.params.toList()}")
    }

    companion object {
        private val instance = ComposeAnalytics()

        fun getInstance() = instance
    }
}
