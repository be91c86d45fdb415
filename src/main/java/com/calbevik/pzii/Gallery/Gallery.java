/*
 * A swipeable full-screen viewer whose PagerAdapter builds each page on demand from two parallel
 * string arrays taken from the intent. Picasso fills each page's image, and the Up arrow behaves
 * like Back.
 */
package com.calbevik.pzii.Gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

/**
 * Full-screen pager over the image URLs in the extra "files", captioned by "names" at the same
 * index, starting at "index".
 */
public class Gallery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setTitle("Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both arrays are indexed by the same position, so names must hold at least as many
        // entries as files.
        final String[] files = getIntent().getStringArrayExtra("files");
        final String[] names = getIntent().getStringArrayExtra("names");
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "files" extra gives an empty pager instead of a crash.
                return files == null ? 0 : files.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so identity is enough
                // to match them.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = LayoutInflater.from(Gallery.this).inflate(R.layout.gallery_item, container, false);
                Picasso.with(Gallery.this).load(files[position]).placeholder(R.drawable.loading).into((ImageView) page.findViewById(R.id.image));
                ((TextView) page.findViewById(R.id.name)).setText(names[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The pager drops pages far from the current one; removing the view keeps them
                // from piling up in the container.
                container.removeView((View) object);
            }
        });
        // This must follow setAdapter, since before that the pager has no pages to move to.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up returns to whichever screen opened the gallery instead of a fixed parent.
        onBackPressed();
        return true;
    }
}
