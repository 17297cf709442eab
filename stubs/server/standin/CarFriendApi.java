/*
 * Fakes the car-friend circle on the "posts", "comments" and "likes" tables. Each feed row is a
 * deep copy of its post with ComNum, PraNum, MyPraises and ListCommentary worked out for the
 * asker. PraNum counts only likes whose CommentaryID is "0", and ListCommentary is the JSON text
 * of at most three of the newest comments. newestFirst sorts in place by the CreationTime text,
 * then by ID, in descending order. Praises adds the asker's like or removes it if one exists,
 * holding the store's lock the whole time. DelDiff checks that every listed ID is the asker's own
 * post before it removes any, then removes the matching comments and likes too.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The stand-in's car-friend circle: posts (CarFriendListBean), their comments (CarFriendCommentBean) and likes
 * ({DiffusionID, CommentaryID, MemberID}), each linked to its member by MemberID. ComNum, PraNum, MyPraises and
 * ListCommentary are worked out from the tables for the asking member.
 */
public class CarFriendApi {
    /** How many of a post's newest comments come with it in the feed. */
    static final int PREVIEW = 3;
    static final String[] POST = {"JsonBasicInfo", "Content", "Imgs", "Type", "Platform", "EquipmentName", "Lng", "Lat",
            "Address", "IP"};

    static void register(StandInServer s) {
        // IsAll "1": everyone's posts, "0": the asker's own; newest first
        s.on("api/Circle/Diffusion/GetDiffList", c -> {
            JsonObject member = c.member();
            if (member == null && !c.str("IsAll").equals("1")) {
                return c.fail("请先登录");
            }
            String memberId = member == null ? "" : member.get("ID").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject post : newestFirst(c.store.where("posts",
                    p -> c.str("IsAll").equals("1") || p.get("MemberID").getAsString().equals(memberId)))) {
                rows.add(show(c.store, post, memberId));
            }
            return c.ok(Store.page(rows, c.num("pageIndex"), c.num("pageSize")));
        });
        s.on("api/Circle/Diffusion/GetCommentaryList", c ->
                c.ok(Store.page(comments(c.store, c.str("diffusionID")), c.num("pageIndex"), c.num("pageSize"))));
        // the same call likes and unlikes
        s.on("api/Circle/Diffusion/Praises", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            if (c.store.find("posts", "ID", c.str("DiffusionID")) == null) {
                return c.fail("该车友圈已删除");
            }
            synchronized (c.store) {
                List<JsonObject> mine = c.store.where("likes", l -> is(l, "DiffusionID", c.str("DiffusionID"))
                        && is(l, "CommentaryID", c.str("CommentaryID")) && is(l, "MemberID", member.get("ID").getAsString()));
                if (mine.isEmpty()) {
                    JsonObject like = new JsonObject();
                    like.addProperty("ID", c.store.nextId());
                    like.add("DiffusionID", c.json.get("DiffusionID"));
                    like.add("CommentaryID", c.json.get("CommentaryID"));
                    like.add("MemberID", member.get("ID"));
                    like.add("JsonBasicInfo", c.json.get("JsonBasicInfo"));
                    like.addProperty("CreationTime", time());
                    c.store.add("likes", like);
                } else {
                    c.store.remove("likes", mine.get(0));
                }
            }
            return c.ok("");
        });
        s.on("api/Circle/Diffusion/CareateComm", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            if (c.store.find("posts", "ID", c.str("DiffusionID")) == null) {
                return c.fail("该车友圈已删除");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("ID", c.store.nextId());
            comment.add("DiffusionID", c.json.get("DiffusionID"));
            comment.add("MemberID", member.get("ID"));
            comment.add("EditorialContent", c.json.get("EditorialContent"));
            comment.add("JsonBasicInfo", c.json.get("JsonBasicInfo"));
            comment.addProperty("PraNum", 0);
            comment.addProperty("CreationTime", time());
            c.store.add("comments", comment);
            return c.ok("");
        });
        s.on("api/Circle/Diffusion/CreateDiffInfo", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject post = new JsonObject();
            post.addProperty("ID", c.store.nextId());
            post.add("MemberID", member.get("ID"));
            for (String key : POST) {
                post.add(key, c.json.get(key));
            }
            post.addProperty("CreationTime", time());
            c.store.add("posts", post);
            return new StandInServer.Reply(true, "发表成功", "");
        });
        // StrDiffID "12,15": only the asker's own posts; they go with their comments and likes
        s.on("api/Circle/Diffusion/DelDiff", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            synchronized (c.store) {
                List<JsonObject> posts = new ArrayList<>();
                for (String id : c.str("StrDiffID").split(",")) {
                    JsonObject post = c.store.find("posts", "ID", id);
                    if (post == null || !is(post, "MemberID", member.get("ID").getAsString())) {
                        return c.fail("只能删除自己的车友圈");
                    }
                    posts.add(post);
                }
                for (JsonObject post : posts) {
                    String id = post.get("ID").getAsString();
                    c.store.remove("posts", post);
                    for (JsonObject r : c.store.where("comments", x -> is(x, "DiffusionID", id))) {
                        c.store.remove("comments", r);
                    }
                    for (JsonObject r : c.store.where("likes", x -> is(x, "DiffusionID", id))) {
                        c.store.remove("likes", r);
                    }
                }
            }
            return c.ok("");
        });
    }

    /** A post as the asking member sees it. */
    static JsonObject show(Store store, JsonObject post, String memberId) {
        JsonObject row = post.deepCopy();
        String id = post.get("ID").getAsString();
        List<JsonObject> comments = comments(store, id);
        List<JsonObject> likes = store.where("likes", l -> is(l, "DiffusionID", id) && is(l, "CommentaryID", "0"));
        JsonArray preview = new JsonArray();
        for (JsonObject comment : comments.subList(0, Math.min(PREVIEW, comments.size()))) {
            preview.add(comment);
        }
        row.addProperty("ComNum", comments.size());
        row.addProperty("PraNum", likes.size());
        row.addProperty("MyPraises", likes.stream().anyMatch(l -> is(l, "MemberID", memberId)));
        row.addProperty("ListCommentary", preview.toString());
        return row;
    }

    static List<JsonObject> comments(Store store, String postId) {
        return newestFirst(store.where("comments", r -> is(r, "DiffusionID", postId)));
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("CreationTime").getAsString())
                .thenComparingLong(r -> r.get("ID").getAsLong()).reversed());
        return rows;
    }

    static boolean is(JsonObject row, String key, String value) {
        return row.get(key).getAsString().equals(value);
    }

    static String time() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
    }
}
