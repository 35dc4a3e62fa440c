/*
 * Binds one Bucket to its generated layout binding and forwards row taps to a supplied listener,
 * passing the row's position and bucket.
 */
package picker2

import android.view.View
import app.adapter2.ItemClickListener
import app.binding4.BucketItemBinding
import com.netease.appcommon.picker.meta.Bucket

internal class BucketViewHolder(val binding: BucketItemBinding,
                                onItemClickListener: ItemClickListener<Bucket>)
{
    private var clickListener: ItemClickListener<Bucket> = onItemClickListener

    private fun onBucketClicked(i: Int, bucket: Bucket, view: View) {
        clickListener.onItemClick(view, i, bucket)
    }

    fun bind(bucket: Bucket, position: Int, last: Boolean) {
        binding.setBucket(bucket)
        binding.setVisible(last)
        // The lambda captures position and bucket at bind time, so every bind replaces the
        // listener to report the current row.
        binding.root.setOnClickListener { view: View -> onBucketClicked(position, bucket, view) }

    }

}
