/*
 * Hosts the main menu and every screen opened from it. onCreate adds one button per item that the
 * "app" Koin scope's MenuLoader returns. It also listens for gallery results and shows the menu
 * only while the back stack is empty. Screens are added through the presenter from the same scope,
 * and a screen's toolbar items arrive through setItems. onDestroy closes the scope, so the objects
 * it holds last one activity lifetime.
 */
package ua.com.obrovan.view.main

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent.getKoin
import ua.com.obrovan.R
import ua.com.obrovan.common.ui.menu.MenuLoader
import ua.com.obrovan.imageinfo.ImageInfoFragment
import ua.com.obrovan.menu.MenuItem
import ua.com.obrovan.mvp.BaseMvpActivity
import ua.com.obrovan.mvp.BaseMvpView
import ua.com.obrovan.mvp.MvpView
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.view.main.menu.MainPresenter

/**
 * The start: opens the "app" scope and lists the menu, each item opening its screen.
 */
class MainActivity : BaseMvpActivity<BaseMvpView, MainPresenter>(), BaseMvpView {

    /**
     * getOrCreateScope reuses an open scope with this id, so everything resolved from "app" shares
     * one presenter and one set of holders until close.
     */
    private val scope = getKoin().getOrCreateScope("app", named("app"))

    override fun getPresenter(): MainPresenter = scope.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val menu = findViewById<LinearLayout>(R.id.menu)
        for (item in scope.get<MenuLoader>().load()) {
            menu.addView(Button(this).apply {
                text = item.name
                setOnClickListener { (item as MenuItem.ButtonItem).onPress() }
            })
        }
        // Only the first Uri in the picked list opens an info screen; a result with no Uri opens
        // nothing.
        supportFragmentManager.setFragmentResultListener("REQUEST_KEY_GALLERY", this) { _, bundle ->
            (bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>).filterIsInstance<Uri>().firstOrNull()
                ?.let { getPresenter().open(ImageInfoFragment.newInstance(it)) }
        }
        supportFragmentManager.addOnBackStackChangedListener {
            // When the back stack empties, the menu shows again and the closed screen's toolbar
            // buttons are cleared.
            menu.isVisible = supportFragmentManager.backStackEntryCount == 0
            if (menu.isVisible) setItems(emptyList())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After close, the next getOrCreateScope builds a fresh presenter and holders.
        scope.close()
    }

    override fun setTitle(title: String, drawable: Drawable?) {
        super.setTitle(title as CharSequence)
    }

    /** Leaves the open screen. */
    override fun refresh() {
        supportFragmentManager.popBackStack()
    }

    /** The open screen may keep the user, as the paint screen does with unsaved strokes. */
    override fun onBackPressed() {
        // The screen keeps the user only when the top fragment is an MvpView whose isLoading(true)
        // returns true. In every other case, including no fragments at all, normal back handling
        // pops the stack.
        if ((supportFragmentManager.fragments.lastOrNull() as? MvpView)?.isLoading(true) != true) super.onBackPressed()
    }

    override fun isLoading(loading: Boolean): Boolean {
        setLoading(loading)
        return loading
    }

    override fun setLoading(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.progress).isVisible = isLoading
    }

    /** The open screen's toolbar items, a button each. */
    override fun setItems(items: List<SelectableItem>) {
        val toolbar = findViewById<LinearLayout>(R.id.toolbar)
        toolbar.removeAllViews()
        for (item in items.filterIsInstance<ToggleItem>()) {
            toolbar.addView(Button(this).apply {
                // The label is the string resource named like the item's icon resource, or the
                // bare entry name when no such string exists. For example, an ic_undo icon shows
                // the text of R.string.ic_undo.
                text = resources.getResourceEntryName(item.itemId).let { name ->
                    resources.getIdentifier(name, "string", packageName).takeIf { it != 0 }?.let(::getString) ?: name
                }
                setCompoundDrawablesWithIntrinsicBounds(item.itemId, 0, 0, 0)
                setOnClickListener { item.onPress() }
            })
        }
    }
}
