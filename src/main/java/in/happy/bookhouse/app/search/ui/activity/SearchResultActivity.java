/*
 * Shows search results for a keyword passed in the intent extra "key_name", with that keyword as
 * the title. onCreate sets the layout and finds views by id, then initData attaches the adapter to
 * mBookShelfBeanList. If the key is not empty, it starts one search that fills that list through
 * SourceRegistry.searchShelf. The listener's complete hides the progress bar and refreshes the
 * list. Each fail only counts toward hiding the bar once every source has failed. There is no
 * history, ad or query box here: one search runs per activity.
 */
package in.happy.bookhouse.app.search.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrPosition;
import com.r0adkll.slidr.model.SlidrConfig;

import app.shelf.BookShelf;
import app.book.source.web.SourceRegistry;
import app.task.TaskListener;
import app.util.ImageLoader;
import app.util.StringUtils;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private ResultListAdapter mBookListAdapter;
    private TextView mTitle;
    private ContentLoadingProgressBar progressBar;
    /**
     * Shared with the adapter and filled in place by searchShelf. Nothing in this class clears it.
     */
    private List<BookShelfBean> mBookShelfBeanList = new ArrayList<>();

    /**
     * Wired to the back arrow D5 by the lambda in initView.
     */
    private void onNavBackClick(View view) {
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.F);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.v2));
        }
        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.LEFT).sensitivity(1.0f).scrimColor(Color.BLACK).scrimStartAlpha(0.5f).scrimEndAlpha(0.0f).distanceThreshold(0.25f).edge(true).edgeSize(0.24f).build());

        // initView must run first, because initData uses mTitle, mRecyclerView and, through
        // search, progressBar.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.D5).setOnClickListener(view -> onNavBackClick(view));
        mTitle = findViewById(R.id.Jb);
        progressBar = findViewById(R.id.p8);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.v2), PorterDuff.Mode.MULTIPLY);
        mRecyclerView = findViewById(R.id.R9);
    }

    private void initData() {
        // If the extra is missing, key is null: the title shows nothing, and the search runs only
        // when StringUtils.isEmpty reports the key as non-empty.
        String key = getIntent().getStringExtra("key_name");
        mTitle.setText(key);
        mBookListAdapter = new ResultListAdapter(mBookShelfBeanList);
        mRecyclerView.setAdapter(mBookListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(MainApplication.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        if (!StringUtils.isEmpty(key)) {
            search(key);
        }
    }


    /**
     * Same counting as in SearchActivity. The progress bar is hidden when the fail calls reach
     * SourceRegistry.sourceCount().
     */
    private void search(final String keyword) {
        progressBar.setVisibility(View.VISIBLE);
        TaskListener taskListener = new TaskListener() {
            public int finishedCount = 0;

            // A failing source neither refreshes the list nor shows a message; it only counts
            // toward hiding the progress bar.
            @Override
            public void fail() {
                finishedCount++;
                if (SourceRegistry.sourceCount() == finishedCount) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void complete() {
                // complete hides the bar without looking at finishedCount, then redraws all rows
                // from the filled list.
                progressBar.setVisibility(View.GONE);
                mBookListAdapter.notifyDataSetChanged();
            }
        };
        SourceRegistry.searchShelf(mBookShelfBeanList, keyword, taskListener);
    }


    public void onBackClick(View view) {
        finish();
    }

    /**
     * Passing 0 for both animations closes the screen without a transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Binds each result row from the shared list. The cover falls back to the book info picture,
     * and tapping a row opens the book by name.
     */
    public class ResultListAdapter extends RecyclerView.Adapter {

        private List<BookShelfBean> bookShelfBeans;

        public ResultListAdapter(List<BookShelfBean> list) {
            bookShelfBeans = list;
        }

        @Override
        public int getItemCount() {
            return bookShelfBeans.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns ResultViewHolder.
            ResultViewHolder bookHolder = (ResultViewHolder) holder;
            final BookShelfBean bookShelf = bookShelfBeans.get(position);
            BookInfoBean bookInfoBean = bookShelf.getBookInfoBean();
            final String name = bookShelf.getName();
            String cover = bookShelf.getCover();
            bookHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookShelf.openMain(SearchResultActivity.this, name);
                }
            });
            // The author is set only when book info exists, else cleared. The cover falls back to
            // the book info picture when the shelf cover is empty.
            if (bookInfoBean != null) {
                bookHolder.authorView.setText(bookInfoBean.getAuthorName());
                if (StringUtils.isEmpty(cover)) {
                    cover = bookInfoBean.getPicUrl();
                }
            } else {
                bookHolder.authorView.setText("");
            }
            ImageLoader.loadActivityImage(SearchResultActivity.this, cover, bookHolder.coverView);
            bookHolder.nameView.setText(name);
            bookHolder.lastChapterView.setText(bookShelf.getLastUpdateChapterName());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself.
            View itemView = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.X, viewGroup, false);
            return new ResultViewHolder(itemView);
        }
    }

    /**
     * Looks up the four row views once per inflated row, so onBindViewHolder only sets their
     * contents.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView authorView;
        private TextView lastChapterView;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.S1);
            coverView = itemView.findViewById(R.id.T1);
            authorView = itemView.findViewById(R.id.R1);
            lastChapterView = itemView.findViewById(R.id.H1);
        }
    }
}
