/*
 * Builds selectable category entries for two families. Each ChannelType constant becomes an item
 * with group type 0, and each CategoryType constant becomes an item with group type 1. Titles come
 * from string resources through MainApplication.getAppResources, one switch per constant, so every
 * list call needs the application resources to be ready.
 */
package app.category;

import android.content.res.Resources;

import app.common.model.CategoryType;

import app.common.model.ChannelType;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One selectable category. groupType tells the two families apart: 0 for channel types and 1 for
 * tag categories. categoryId holds the enum's own channelId or categoryId.
 */
public class CategoryItem {

    public int categoryId;
    public int groupType;
    public String title;

    /**
     * The parameter order, groupType before categoryId, is the reverse of the field order;
     * swapping the two arguments still compiles but mixes up family and id.
     */
    public CategoryItem(int groupType, int categoryId, String title) {
        this.categoryId = categoryId;
        this.groupType = groupType;
        this.title = title;
    }
    
    public static List<CategoryItem> listTypeCategories() {
        List<CategoryItem> lists = new ArrayList<>();
        // Items follow the declaration order of ChannelType.values(), so reordering the enum
        // reorders this list.
        for(ChannelType t : ChannelType.values()) {
            lists.add(new CategoryItem(0, t.channelId, getTypeTitle(t)));
        }
        return lists;
    }

    /**
     * A ChannelType constant without a case here gets the literal title "???" instead of a
     * resource string; a null argument throws NullPointerException from the switch.
     */
    public static String getTypeTitle(ChannelType t) {
        Resources res = MainApplication.getAppResources();
        String title;
        switch (t) {
            case XUAN_HUAN:
                title = res.getString(R.string.o);
                break;
            case QI_HUAN:
                title = res.getString(R.string.h);
                break;
            case XIAN_XIA:
                title = res.getString(R.string.n);
                break;
            case DU_SHI:
                title = res.getString(R.string.a);
                break;
            case XIAN_SHI:
                title = res.getString(R.string.m);
                break;
            case JUN_SHI:
                title = res.getString(R.string.c);
                break;
            case LI_SHI:
                title = res.getString(R.string.f);
                break;
            case YOU_XI:
                title = res.getString(R.string.r);
                break;
            case TI_YU:
                title = res.getString(R.string.i);
                break;
            case KE_HUAN:
                title = res.getString(R.string.d);
                break;
            case XUAN_YI:
                title = res.getString(R.string.p);
                break;
            default:
                title = "???";
                break;
        }
        return title;
    }

    /**
     * Follows the same pattern as getTypeTitle for CategoryType: listed constants map to string
     * resources and all others fall back to "???".
     */
    public static String getTagTitle(CategoryType t) {
        Resources res = MainApplication.getAppResources();
        String title;
        switch (t) {
            case GDYQ:
                title = res.getString(R.string.b);
                break;
            case XXQY:
                title = res.getString(R.string.q);
                break;
            case XDYQ:
                title = res.getString(R.string.j);
                break;
            case LMQC:
                title = res.getString(R.string.g);
                break;
            case XHYQ:
                title = res.getString(R.string.l);
                break;
            case XHTL:
                title = res.getString(R.string.k);
                break;
            case KHKJ:
                title = res.getString(R.string.e);
                break;
            case YXJJ:
                title = res.getString(R.string.s);
                break;
            default:
                title = "???";
                break;
        }
        return title;
    }

    public static List<CategoryItem> listTagCategories() {
        List<CategoryItem> lists = new ArrayList<>();
        // Each CategoryType constant yields one item with group type 1, in declaration order,
        // titled through getTagTitle.
        for(CategoryType t : CategoryType.values()) {
            lists.add(new CategoryItem(1, t.categoryId, getTagTitle(t)));
        }
        return lists;
    }
}
