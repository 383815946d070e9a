package com.obletro.communication.scene.mymemory

import androidx.recyclerview.widget.RecyclerView

/**
 * Told when the user presses a row's drag handle, so the host can start an ItemTouchHelper drag
 * (HomeMenuAdapter).
 */
interface DragStartListener {
    fun onDragStart(viewHolder: RecyclerView.ViewHolder)
}
