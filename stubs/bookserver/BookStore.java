// Stand-in book server: its data store.
package bookserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in: the replacement book server's data, read from a data dir holding categories.properties
 * (id=gender,name), books/*.properties (one book each) and covers/*.png.
 */
final class BookStore {

    static final class Category {
        String id;
        int gender;
        String name;
    }

    static final class Chapter {
        String id;
        int index;
        String title;
        String text;
        long updated;
    }

    static final class Book {
        String id;
        String name;
        String author;
        Category category;
        String status;
        String score;
        long reads, recoms, collects, sales, tickets;
        long updated;
        String cover;
        String desc;
        String tags;
        final List<Chapter> chapters = new ArrayList<>();

        boolean isOver() {
            return "completed".equals(status);
        }

        long stat(String key) {
            switch (key) {
                case "readIndex": return reads;
                case "recom": return recoms;
                case "collect": return collects;
                case "hotsales": return sales;
                default: return 0;
            }
        }
    }

    final File dir;
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Book> books = new LinkedHashMap<>();

    BookStore(File dir) throws IOException {
        this.dir = dir;
        Properties cats = read(new File(dir, "categories.properties"));
        for (String id : cats.stringPropertyNames()) {
            String[] parts = cats.getProperty(id).split(",", 2);
            Category c = new Category();
            c.id = id;
            c.gender = Integer.parseInt(parts[0].trim());
            c.name = parts[1].trim();
            categories.put(id, c);
        }
        File[] files = new File(dir, "books").listFiles((d, n) -> n.endsWith(".properties"));
        if (files == null) throw new IOException("no books in " + dir);
        Arrays.sort(files);
        for (File f : files) {
            Book b = readBook(f.getName().replace(".properties", ""), read(f));
            books.put(b.id, b);
        }
    }

    File coverFile(Book book) {
        return new File(new File(dir, "covers"), book.cover + ".png");
    }

    private Book readBook(String id, Properties p) throws IOException {
        Book b = new Book();
        b.id = id;
        b.name = p.getProperty("name");
        b.author = p.getProperty("author");
        b.category = categories.get(p.getProperty("catId"));
        if (b.category == null) throw new IOException("book " + id + ": unknown catId");
        b.status = p.getProperty("status", "ongoing");
        b.score = p.getProperty("score", "0");
        b.reads = Long.parseLong(p.getProperty("reads", "0"));
        b.recoms = Long.parseLong(p.getProperty("recoms", "0"));
        b.collects = Long.parseLong(p.getProperty("collects", "0"));
        b.sales = Long.parseLong(p.getProperty("sales", "0"));
        b.tickets = Long.parseLong(p.getProperty("tickets", "0"));
        b.updated = LocalDate.parse(p.getProperty("updated")).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        b.cover = p.getProperty("cover");
        b.desc = p.getProperty("desc", "");
        b.tags = p.getProperty("tags", "");
        int written = 0;
        while (p.getProperty("chapter." + (written + 1) + ".title") != null) written++;
        int total = Math.max(written, Integer.parseInt(p.getProperty("chapters", "0")));
        for (int n = 1; n <= total; n++) {
            Chapter c = new Chapter();
            c.index = n - 1;
            c.id = id + String.format("%03d", n);
            if (n <= written) {
                c.title = p.getProperty("chapter." + n + ".title");
                c.text = p.getProperty("chapter." + n + ".text");
            } else {
                c.title = p.getProperty("more.title").replace("{n}", String.valueOf(n));
                c.text = p.getProperty("more.text").replace("{n}", String.valueOf(n));
            }
            // One chapter a day, the last one on the book's update day.
            c.updated = b.updated - (total - n) * 86400000L;
            b.chapters.add(c);
        }
        return b;
    }

    private static Properties read(File file) throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }
}
