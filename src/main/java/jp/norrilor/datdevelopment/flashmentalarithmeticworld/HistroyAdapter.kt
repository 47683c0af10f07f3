/*
 * Feeds a RecyclerView with HistoryItem rows. onCreateViewHolder inflates row_history and wires a
 * click that reports the row's adapter position to the callback given at construction.
 * onBindViewHolder copies each item's strHistory into the row's text view, and setHistoryList
 * swaps the whole list in at once.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class HistroyAdapter(context: Context,onItemClicked:(position:Int)->Unit):RecyclerView.Adapter<HistroyAdapter.ViewHolder>(){
     //mItemClicked is the event when user clicks it
     //mItemClickedはユーザがクリックした時のイベント
    private val mItemClicked:(position:Int)->Unit = onItemClicked
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var mArrayList: List<HistoryItem> = ArrayList<HistoryItem>()
    class ViewHolder(view:View) : RecyclerView.ViewHolder(view){
        val txtHistory: TextView = view.findViewById(R.id.txtViewHistory)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = inflater.inflate(R.layout.row_history, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener{
            // Read at click time rather than bind time, so the position stays current after rows
            // move; it can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            val position = holder.adapterPosition
            mItemClicked(position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, postion: Int) {
        val item = mArrayList.get(postion)
        holder.txtHistory.text = item.strHistory

    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    fun setHistoryList(mHistoryList: ArrayList<HistoryItem>){
         mArrayList = mHistoryList;
    }
}
