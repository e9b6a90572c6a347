/*
 * Drives MainActivity as a user does. startApp builds and resumes a fresh activity, and open taps
 * the menu button with a given title and returns the fragment placed in the container. The test
 * checks every menu title and its order, that opening a screen hides the menu, and that going back
 * leaves the toolbar empty.
 */
package ua.com.obrovan

import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import ua.com.obrovan.view.main.MainActivity

/** Opens a screen from the main menu, the way the user does. */
fun <T : Fragment> MainActivity.open(title: Int): T {
    val menu = findViewById<LinearLayout>(R.id.menu)
    // first throws NoSuchElementException when no button carries the title.
    val button = (0 until menu.childCount).map { menu.getChildAt(it) as Button }.first { it.text == getString(title) }
    button.performClick()
    // Runs the pending commit now, so the container already holds the new fragment.
    supportFragmentManager.executePendingTransactions()
    @Suppress("UNCHECKED_CAST")
    return supportFragmentManager.findFragmentById(R.id.container) as T
}

fun startApp(): MainActivity {
    // FileProvider keeps each authority's folders in a static cache; Robolectric gives each test new ones.
    ReflectionHelpers.setStaticField(FileProvider::class.java, "sCache", HashMap<String, Any>())
    // setup takes the activity through create, start and resume.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun menuListsEveryScreenAndOpensOne() {
        val activity = startApp()
        val menu = activity.findViewById<LinearLayout>(R.id.menu)
        val titles = (0 until menu.childCount).map { (menu.getChildAt(it) as Button).text.toString() }
        // This order must match the order in which the menu loader returns its items.
        assertEquals(listOf(R.string.menu_crop, R.string.menu_grid, R.string.menu_rotate, R.string.menu_compress, R.string.menu_panorama, R.string.menu_crop_save, R.string.menu_paint, R.string.menu_planner, R.string.menu_color_pick, R.string.menu_palette, R.string.menu_filter, R.string.menu_style, R.string.menu_info).map(activity::getString), titles)
        val screen = activity.open<Fragment>(R.string.menu_crop)
        assertTrue(screen.isResumed)
        assertEquals(false, menu.isShown)

        // Back at the menu, the screen's toolbar items are gone.
        activity.onBackPressed()
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.toolbar).childCount)
    }
}
