/*
 * Plain holder grouping one list row's root view, its RecyclerView, the adapter feeding that list
 * and the category the row shows.
 */
package app.sort.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.category.CategoryItem;
import in.happy.bookhouse.base.ui.adapter.BookListAdapter;

public class BookListHolder {

    public View itemView;
    public RecyclerView recyclerView;
    public BookListAdapter adapter;
    public CategoryItem category;
}
