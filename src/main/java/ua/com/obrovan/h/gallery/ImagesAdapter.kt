/*
 * Shows a grid of image URIs. A selected image shrinks to 80% and carries a badge with its 1-based
 * place in selectedImage. The adapter never changes either list itself. A tap or long press passes
 * the URI to onPress, then reads selectedImage again to animate the cell. Rebinds that carry the
 * UPDATE_BADGE or UPDATE_SELECTED payload refresh only the badge number or animate the selection
 * state. onUpdateBadge runs after every badge animation, so the owner can renumber the other
 * cells.
 */
package ua.com.obrovan.h.gallery

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ua.com.obrovan.gallery.R
import ua.com.obrovan.util.AccessibilityRole
import ua.com.obrovan.util.ColorUtils

/**
 * images listing
 */
class ImagesAdapter(
    private val context: Context,
    val images: List<Uri>,
    val selectedImage: List<Uri>,
    val onPress: (Uri, Boolean) -> Unit,
    val onUpdateBadge: () -> Unit
) : RecyclerView.Adapter<ImagesAdapter.ImageViewHolder>() {

    /**
     * The three-argument onBindViewHolder recognises these payload values, and it checks only the
     * first payload of a rebind.
     */
    companion object {

        private const val UPDATE_BADGE = 1
        private const val UPDATE_SELECTED = 2
    }

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val image: ImageView = itemView.findViewById(R.id.imgView)
        val badge: TextView = itemView.findViewById(R.id.badge)
    }

    override fun getItemCount() = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return createImageHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        Glide.with(holder.image.context)
            .load(images[position])
            .centerCrop()
            .thumbnail(0.1f)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .into(holder.image)

        // indexOf returns -1 for an unselected image, so its badge reads 0 but is scaled to zero
        // below. Example: the third selected image shows 3.
        holder.badge.text = (selectedImage.indexOf(images[holder.adapterPosition]) + 1).toString()
        // Full binds set the scales directly, with no animation.
        if (selectedImage.contains(images[position])) {
            holder.image.scaleX = 0.8f
            holder.image.scaleY = 0.8f
            holder.badge.scaleX = 1f
            holder.badge.scaleY = 1f
        } else {
            holder.image.scaleX = 1f
            holder.image.scaleY = 1f
            holder.badge.scaleX = 0f
            holder.badge.scaleY = 0f
        }
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int, payloads: List<Any>) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        when (payloads[0]) {
            // Renumbers only. For example, after an earlier pick is removed, this image's badge
            // drops from 3 to 2.
            UPDATE_BADGE -> holder.badge.text =
                (selectedImage.indexOf(images[holder.adapterPosition]) + 1).toString()
            UPDATE_SELECTED -> {
                bindSelection(holder, selectedImage.contains(images[position]))
            }
        }
    }

    /**
     * An ofFloat call with a single value animates from the property's current value, so the badge
     * grows or shrinks from wherever it is over 200 ms. onUpdateBadge is called when the set ends.
     */
    private fun animateBadge(holder: ImageViewHolder, scale: Float) {
        val badgeX = ObjectAnimator.ofFloat(holder.badge, "scaleX", scale)
        val badgeY = ObjectAnimator.ofFloat(holder.badge, "scaleY", scale)
        badgeX.duration = 200
        badgeY.duration = 200
        val badgeAnimatorSet = AnimatorSet()
        badgeAnimatorSet.play(badgeX).with(badgeY)
        badgeAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) = Unit

            override fun onAnimationEnd(animator: Animator) {
                onUpdateBadge()
            }

            override fun onAnimationCancel(animator: Animator) = Unit

            override fun onAnimationStart(animator: Animator) = Unit

        })
        badgeAnimatorSet.start()
    }

    /**
     * A selected cell gets its number before the badge grows, so the badge appears showing the
     * right value. Deselecting only shrinks the badge and leaves the old number under it. Over the
     * same 200 ms, the image moves to 0.8 or back to 1.
     */
    private fun bindSelection(holder: ImageViewHolder, selected: Boolean) {
        val scale: Float
        if (selected) {
            holder.badge.text = (selectedImage.indexOf(images[holder.adapterPosition]) + 1).toString()
            animateBadge(holder, 1f)
            scale = 0.8f
        } else {
            animateBadge(holder, 0f)
            scale = 1f
        }

        val imageX = ObjectAnimator.ofFloat(holder.image, "scaleX", scale)
        val imageY = ObjectAnimator.ofFloat(holder.image, "scaleY", scale)
        imageX.duration = 200
        imageY.duration = 200
        val imageAnimatorSet = AnimatorSet()
        imageAnimatorSet.play(imageX).with(imageY)
        imageAnimatorSet.start()
    }

    fun createImageHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.module_gallery_element_gallery_images, parent, false)
        val holder = ImageViewHolder(view)
        // The listeners are set once per holder and read adapterPosition at tap time. onPress runs
        // before selectedImage is checked, so the animation shows any change onPress made before
        // returning.
        holder.image.setOnClickListener {
            ColorUtils.vibrate(holder.image.context, AccessibilityRole.BUTTON)
            onPress(images[holder.adapterPosition], false)
            bindSelection(holder, selectedImage.contains(images[holder.adapterPosition]))
        }
        holder.image.setOnLongClickListener {
            ColorUtils.vibrate(holder.image.context, AccessibilityRole.BUTTON_LONG)
            onPress(images[holder.adapterPosition], true)
            bindSelection(holder, selectedImage.contains(images[holder.adapterPosition]))
            // Returning true consumes the long press, so no click follows it.
            true
        }
        return holder
    }
}
