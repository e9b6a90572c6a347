/*
 * Shows one plan's images in a three-column grid and keeps the grid in step with the database.
 * Each shown view gets its own coroutine scope and a deferred plan: the last visible plan, or a
 * newly created one. The first show, gallery additions and swaps all await that plan, write on the
 * IO dispatcher where needed, and then reload the list through show.
 */
package ua.com.obrovan.instagram_planer.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.scope.Scope
import ua.com.obrovan.h.gallery.GalleryFragment
import ua.com.obrovan.instagram_planer.R
import ua.com.obrovan.instagram_planer.data.AppDatabase
import ua.com.obrovan.instagram_planer.data.Plan
import ua.com.obrovan.instagram_planer.data.PlannedImage
import ua.com.obrovan.instagram_planer.di.AppModule
import ua.com.obrovan.instagram_planer.domain.AddImagesForUserUseCase
import ua.com.obrovan.instagram_planer.domain.CreateUserUseCase
import ua.com.obrovan.instagram_planer.domain.GetAllUserImagesUseCase
import ua.com.obrovan.instagram_planer.image.ImageFragment
import ua.com.obrovan.instagram_planer.ui.adapter.ImageAdapter
import ua.com.obrovan.mvp.BaseMvpViewFragment
import ua.com.obrovan.mvp.item.SelectableItem
import ua.com.obrovan.mvp.item.ToggleItem
import ua.com.obrovan.fragments.addFragment

/**
 * The plan's images in planned order, in a grid. Images picked in the gallery join the plan; a
 * tap opens one, and a drag swaps two places.
 */
class PlannerFragment : BaseMvpViewFragment() {

    /**
     * Resolves the database and the use cases for every call below.
     */
    private val scope: Scope = AppModule.provideInstagram()
    private val adapter = ImageAdapter(::openImage, ::swap, {}, {})
    /**
     * The list last loaded by show; openImage and swap index into it by adapter position.
     */
    private var images = listOf<PlannedImage>()
    /** The work of the shown view, cancelled with it. */
    private lateinit var work: CoroutineScope
    /** The visible plan, or a new one when there is none yet. */
    private lateinit var plan: Deferred<Plan>

    override val items: List<SelectableItem>
        get() = listOf(ToggleItem(ua.com.obrovan.R.drawable.ic_gallery) { GalleryFragment.show(childFragmentManager, isMultiple = true) })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@PlannerFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Made anew on each view creation and cancelled in onDestroyView, so no load outlives its
        // view.
        work = MainScope()
        // Started once per view; everything that needs the plan awaits this, so this fragment
        // creates at most one new plan per view.
        plan = work.async {
            withContext(Dispatchers.IO) { scope.get<AppDatabase>().planDao().getAll().lastOrNull { it.visible } }
                ?: scope.get<CreateUserUseCase>().execute(getString(R.string.module_instagram_planer_title))
        }
        setTitle(getString(R.string.module_instagram_planer_title))
        childFragmentManager.setFragmentResultListener("REQUEST_KEY_GALLERY", viewLifecycleOwner) { _, bundle ->
            val uris = (bundle.getSerializable("BUNDLE_KEY_IMAGES") as List<*>).filterIsInstance<Uri>()
            // The Uris are added one at a time, in picked order, and then the grid reloads once.
            work.launch {
                val plan = plan.await()
                uris.forEach { scope.get<AddImagesForUserUseCase>().addImagesFromUris(plan, it) }
                show()
            }
        }
        work.launch { show() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        work.cancel()
    }

    private suspend fun show() {
        images = scope.get<GetAllUserImagesUseCase>().execute(plan.await())
        // The adapter gets a mutable copy, so changes to that list do not touch images.
        adapter.setImages(images.toMutableList())
        // Ends the loading state after the first load and after every later one.
        setLoading(false)
    }

    private fun openImage(index: Int) =
        parentFragmentManager.addFragment(ImageFragment.newInstance(images[index].id), addToBackStack = true)

    private fun swap(from: Int, to: Int) {
        val (a, b) = images[from] to images[to]
        // Swaps the two schedule values: b's value is read first, then b takes a's. With a at 10
        // and b at 20, a ends at 20 and b at 10.
        a.scheduledAt = b.scheduledAt.also { b.scheduledAt = a.scheduledAt }
        work.launch {
            // Both rows are written in one IO block before the grid reloads from the database.
            withContext(Dispatchers.IO) { scope.get<AppDatabase>().imageDao().run { update(a); update(b) } }
            show()
        }
    }
}
