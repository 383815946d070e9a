/*
 * Holder for a row with no data to bind; its view is shown unchanged.
 */
package app.memory

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
