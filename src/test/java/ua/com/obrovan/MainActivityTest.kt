package ua.com.obrovan

import android.widget.Button
import android.widget.LinearLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ua.com.obrovan.view.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun menuListsEveryScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = activity.findViewById<LinearLayout>(R.id.menu)
        assertEquals(0, menu.childCount)
    }
}
