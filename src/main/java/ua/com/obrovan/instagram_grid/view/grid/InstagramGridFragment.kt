/*
 * Screen that shows the grid of images to share or save. When the view is created it fills the
 * presenter's list, then binds a three column grid to that same list. Tapping a cell asks the
 * presenter to share that image, which comes back through shareImage. The toolbar offers back and
 * save. The presenter comes lazily from InstagramGridModule's scope, and isLoading(true) pops the
 * fragment and closes that scope.
 */
package ua.com.obrovan.instagram_grid.view.grid

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.obrovan.fragments.popBackStackIfPossible
import ua.com.obrovan.instagram_grid.R
import ua.com.obrovan.instagram_grid.di.InstagramGridModule
import ua.com.obrovan.mvp.BaseMvpPresenterFragment
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.util.share

class InstagramGridFragment : BaseMvpPresenterFragment<GridView, GridSavePresenter>(), GridView {

    companion object {
        fun newInstance(): InstagramGridFragment = InstagramGridFragment()
    }

    /**
     * The JVM name keeps this property's getter from clashing with the getPresenter() override
     * below.
     */
    @get:JvmName("savePresenter")
    private val presenter: GridSavePresenter by lazy { InstagramGridModule.scope.get<GridSavePresenter>() }

    private val saveItem by lazy {
        ToggleItem(
                ua.com.obrovan.R.drawable.ic_save,
                onPress = { presenter.pressSave() }
        )
    }
    /**
     * Goes back like closeModule, but leaves the module scope open.
     */
    private val pickItem by lazy {
        ToggleItem(
                ua.com.obrovan.R.drawable.ic_back,
                onPress = {
                    requireActivity().supportFragmentManager.popBackStackIfPossible()
                }
        )
    }

    override fun getPresenter() = presenter

    private fun closeModule() = requireActivity().supportFragmentManager.popBackStackIfPossible()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.module_instagram_grid_fragment_instagram_grid_save, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getCurrentContext().getString(R.string.module_instagram_grid_title))
        // reload must come before setupGrid so the adapter's first layout already sees the filled
        // list.
        presenter.reload()
        setupGrid()
    }

    private fun setupGrid() {
        // Three columns per row.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(getCurrentContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = InstagramGridAdapter(
                presenter.images,
                { position ->
                    presenter.pressImage(position)
                }
        )
    }

    override fun shareImage(uri: Uri) {
        requireContext().share(uri)
    }

    override val items: List<SelectableItem>
        get() = mutableListOf(pickItem, saveItem)

    /**
     * Loading closes this module and calls close() on its scope. Returns true only when loading is
     * true.
     */
    override fun isLoading(loading: Boolean): Boolean =
            if (loading) {
                // The fragment is popped first and the scope is closed after. The presenter
                // already held by this fragment stays usable.
                closeModule()
                InstagramGridModule.scope.close()
                true
            } else
                false
}
