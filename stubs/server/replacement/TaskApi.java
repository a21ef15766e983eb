// Replacement server module: tasks (bounties) and the mercenary hall. The task
// model lives here: tasks, one operation record per applicant, comments (on tasks, and on guild board posts for
// the bulletin module), favourites, arbitrations. Publishing, the hall, lists with sort and filters, search, detail,
// comments, favourites, stop, polish, and the lists of my / someone's tasks; taking and finishing tasks: apply,
// cancel, picking executors, submitting, agreeing / refusing / removing, giving up, rewards from the diamonds held
// for the task, ratings both ways, arbitration (the staff's decision is judge()). 60002 = the state changed under
// the caller.
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class TaskApi extends Api {

    public static final String HOST = "api.taskhub.example";
    static final long DAY = 24L * 60 * 60 * 1000;
    /** handling fee, percent of the reward total, rounded up */
    static final int FEE_PERCENT = 5;
    static final int PUBLISH_XP = 10;
    static final int APPLY_XP = 5;
    static final int COMPLETE_XP = 20;
    /** gold held while an arbitration runs; back to the applicant unless the publisher wins */
    static final int ARBITRATION_DEPOSIT = 100;
    /** second category id -> name, per first category (22 work, 23 life; as the app's Constant) */
    static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    static {
        String[] names = {"商务营销", "人才推荐", "管理咨询", "其它", "技能培训", "休闲娱乐", "情感心理", "人脉推荐", "居家生活", "其它"};
        for (int i = 0; i < names.length; i++) {
            CATEGORIES.put(String.valueOf(24 + i), names[i]);
        }
    }
    /** operation states of executors still at work, and of executors whose work was accepted */
    public static final List<String> EXECUTING = Arrays.asList("perform", "applycompleted", "refusedcompleted",
            "inarbitration", "publisherarbitrationfinish", "exectorarbitrationfinish", "execnoarbitration");
    public static final List<String> FINISHED = Arrays.asList("confirmcomplete", "waitevaluate", "evaluated",
            "removedandgotreward", "terminationandgotreward", "arbitrationfinish");

    /** A task. publisherRole user: publisherId is a user id; guild: a guild id. Times in ms. */
    public static final class Task {
        public String id, publisherId, publisherRole = "user", firstCategory, secondCategory, taskTitle;
        public String description = "", standard = "", address = "", unit = "份", faceObject = "all";
        public int rewardDiamond, needNumber;
        public double latitude, longitude;
        /** object keys */
        public List<String> pictures = new ArrayList<>();
        public long createTime, endTime, polishTime;
        /** review: pass, toaudit, notthrough (message says why) */
        public String state = "pass", message = "";
        /** stopped by the publisher (terminatorRole publisher); past endTime it ends by itself (systematic) */
        public boolean stopped;
        public String hallPopTop = "n";
        /** diamonds held for the rewards (reward x need at publishing); what is left goes back at the end */
        public long escrow;
        public final List<Operation> operations = new ArrayList<>();
        /** user id -> when favourited */
        public final Map<String, Long> favourites = new LinkedHashMap<>();
    }

    /** One applicant's record on a task (taskOperateId = id). Times of the steps in ms (0 = not yet). */
    public static final class Operation {
        public String id, taskId, userId, executeState = "hasapply";
        public int completeNumber;
        public long createTime = System.currentTimeMillis(), updateTime = createTime;
        public long finishTime, refuseTime, removeTime, cancleTime, arbitrationTime;
        /** the publisher's rating of the executor (0 = none yet); whether the executor rated the publisher */
        public int publisherScore;
        public boolean executorRated;
    }

    /** An executor's complaint about a refused completion; result (publisher/executor/draw) once judged. Each
     *  party's role, deposit paid and evidence committed are as the application set them. */
    public static final class Arbitration {
        public String operationId, applicantId, complaineeId, content, result = "", feedback = "";
        public String applicantRole, complaineeRole;
        public boolean applicantPaid, applicantCommitted, complaineePaid, complaineeCommitted;
        public List<String> pictures = new ArrayList<>();
        public long createTime = System.currentTimeMillis();
    }

    /** A comment on a task (taskId) or a guild board post (noticeBoardId); toUserId set = a reply. */
    public static final class Comment {
        public String id, taskId, noticeBoardId, fromUserId, fromType = "user", toUserId, toType, content;
        public long createTime = System.currentTimeMillis();
    }

    public final Map<String, Task> tasks = new LinkedHashMap<>();
    /** operation id -> its arbitration */
    public final Map<String, Arbitration> arbitrations = new LinkedHashMap<>();
    /** newest first */
    public final List<Comment> comments = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private Map<String, Object> advert;

    public TaskApi(ReplacementServer server) {
        super(server);
        seed();
        route("mercenary_hall/index2..htm", r -> {
            State.User u = r.user();
            // the open tasks, newest first, those pinned to the top of the hall before the rest
            List<Map<String, Object>> hall = sorted(t -> open(t), "desc", null).stream()
                    .sorted(Comparator.comparing((Task t) -> !"y".equals(t.hallPopTop))).limit(20)
                    .map(t -> view(t, u)).collect(Collectors.toList());
            return ok(map("bannerList", banners, "taskList", hall, "userApprove", u.userApprove));
        });
        route("mercenary_hall/task_advert.htm", r -> ok(advert));
        route("mercenary_hall/search.htm", r -> {
            State.User u = r.user();
            String value = r.param("value", "").trim().toLowerCase();
            boolean byId = "id".equals(r.param("type"));
            List<Map<String, Object>> found = sorted(t -> "pass".equals(t.state)
                    && (byId ? t.id.equals(value) : t.taskTitle.toLowerCase().contains(value)), "desc", null)
                    .stream().map(t -> view(t, u)).collect(Collectors.toList());
            if (value.isEmpty() || found.isEmpty()) {
                throw new Fail("20003", "没有找到相关悬赏");
            }
            return ok(found);
        });
        route("task/list2.htm", this::list);
        route("guild/task_list2.htm", r -> {
            State.User u = r.user();
            if (u.guildId == null) {
                throw new Fail("20003", "您还没有公会");
            }
            return ok(page(sorted(t -> "guild".equals(t.publisherRole) && u.guildId.equals(t.publisherId)
                    && "pass".equals(t.state), "desc", null), u, r.intParam("pageNum", 0)));
        });
        route("task/confirm_total_fee.htm", r -> {
            long total = (long) r.intParam("targetNumber", 0) * r.intParam("rewardDiamond", 0);
            return ok(map("checkFee", String.valueOf(fee(total)), "totalFee", String.valueOf(total + fee(total))));
        });
        route("task/publish.htm", this::publish);
        route("task/detail2.htm", r -> ok(detail(task(r.param("id")), r.user())));
        route("task/evaluation_list.htm", r -> {
            task(r.param("taskId"));
            List<Map<String, Object>> list = commentsOn(r.param("taskId"), null).stream().map(this::view)
                    .collect(Collectors.toList());
            return ok(UserApi.slice(list, r.intParam("pageNum", 0)));
        });
        route(HOST, "mercenary_hall/evaluation.htm", r -> {
            State.User u = r.user();
            task(r.param("taskId"));
            addComment(u, r.param("toUserId"), r.param("toType"), r.param("taskId"), null, r.param("content"));
            return ok();
        });
        route("mercenary_hall/del_my_evaluation.htm", r -> {
            State.User u = r.user();
            Comment c = comments.stream().filter(x -> x.id.equals(r.param("id"))).findFirst()
                    .orElseThrow(() -> refuse("评论不存在"));
            if (!u.id.equals(c.fromUserId) || !"user".equals(c.fromType)) {
                throw refuse("只能删除自己的评论");
            }
            comments.remove(c);
            return ok();
        });
        route("task/favorite_or_cancle.htm", r -> {
            State.User u = r.user();
            Task t = task(r.param("taskId"));
            if (t.favourites.remove(u.id) == null) {
                t.favourites.put(u.id, System.currentTimeMillis());
            }
            return ok();
        });
        route("task/stop_task.htm", r -> {
            Task t = own(r);
            if (!"normal".equals(taskState(t))) {
                throw refuse("悬赏已终止");
            }
            t.stopped = true;
            t.endTime = System.currentTimeMillis();
            settle(t);
            return ok();
        });
        route("task/task_polish.htm", r -> {
            Task t = own(r);
            if (t.polishTime != 0 || !"normal".equals(taskState(t))) {
                throw refuse("该悬赏不能擦亮");
            }
            t.polishTime = System.currentTimeMillis();
            return ok();
        });
        route("board_size/publish_task.htm", r -> {
            State.User u = r.user();
            String owner = r.param("userId", u.id), role = r.param("type", "user"), taskState = r.param("taskState");
            return ok(page(sorted(t -> t.publisherId.equals(owner) && t.publisherRole.equals(role)
                    && (taskState == null || taskState.equals(taskState(t)))
                    && (owner.equals(u.id) || "pass".equals(t.state)), "desc", null), u, r.intParam("pageNum", 0)));
        });
        route("board_size/operate_task.htm", r -> {
            State.User u = r.user();
            String wanted = r.param("state");
            return ok(page(sorted(t -> {
                Operation o = operation(t, u.id);
                return o != null && (wanted == null || wanted.equals(atWork(o) ? "perform" : "finish"));
            }, "desc", null), u, r.intParam("pageNum", 0)));
        });
        route("board_size/favorite_task.htm", r -> {
            State.User u = r.user();
            List<Task> mine = tasks.values().stream().filter(t -> t.favourites.containsKey(u.id))
                    .sorted(Comparator.comparing((Task t) -> t.favourites.get(u.id)).reversed())
                    .collect(Collectors.toList());
            return ok(page(mine, u, r.intParam("pageNum", 0)));
        });
        takingRoutes();
    }

    /** Taking and finishing tasks: apply, pick, submit, confirm, reward, rate, arbitrate. */
    private void takingRoutes() {
        route("task/apply.htm", r -> {
            State.User u = r.user();
            Task t = task(r.param("taskId"));
            if (t.publisherId.equals(u.id) && "user".equals(t.publisherRole)) {
                throw refuse("不能申请自己发布的悬赏");
            }
            if (!"havebeenthrough".equals(u.userApprove)) {
                throw new Fail("40016", "请先进行实名认证");
            }
            if (operation(t, u.id) != null || !open(t)) {
                throw changed("悬赏状态已改变");
            }
            addOperation(t, u);
            return ok(experience(u, "applytask", APPLY_XP, "申请悬赏，经验+"));
        });
        route("task/cancle_apply.htm", r -> {
            Operation o = mine(r, "hasapply");
            o.executeState = "applycancle";
            o.cancleTime = o.updateTime = System.currentTimeMillis();
            return ok();
        });
        route("task/applicants_list.htm", r -> {
            Task t = own(r);
            Comparator<Operation> order = Comparator.comparingLong(o -> o.createTime);
            if ("level".equals(r.param("type"))) {
                order = Comparator.comparingInt(o -> level(state.user(o.userId)));
            } else if ("comment".equals(r.param("type"))) {
                order = Comparator.comparingDouble(o -> score(o.userId));
            }
            if ("DESC".equals(r.param("order"))) {
                order = order.reversed();
            }
            List<Map<String, Object>> list = t.operations.stream().filter(o -> "hasapply".equals(o.executeState))
                    .sorted(order).map(o -> member(o, map("userId", o.userId))).collect(Collectors.toList());
            return ok(nonEmpty(UserApi.slice(list, r.intParam("pageNum", 0)), r, "还没有人申请"));
        });
        route("task/screen_applicants.htm", r -> {
            Task t = own(r);
            List<Operation> chosen = new ArrayList<>();
            for (String id : r.param("userIds", "").split(",")) {
                Operation o = operation(t, id);
                if (o == null || !"hasapply".equals(o.executeState) || !"normal".equals(taskState(t))) {
                    throw changed("申请人状态已改变");
                }
                chosen.add(o);
            }
            if (count(t, EXECUTING) + count(t, FINISHED) + chosen.size() > t.needNumber) {
                throw refuse("选中人数超过悬赏数量");
            }
            for (Operation o : t.operations) {
                if ("hasapply".equals(o.executeState)) {
                    o.executeState = chosen.contains(o) ? "perform" : "notselected";
                    o.updateTime = System.currentTimeMillis();
                }
            }
            return ok();
        });
        route("task/execute_list.htm", r -> {
            Task t = own(r);
            List<Map<String, Object>> list = t.operations.stream()
                    .filter(o -> !List.of("hasapply", "notselected", "applycancle").contains(o.executeState))
                    .map(o -> member(o, map("applicantId", o.userId, "taskOperateId", o.id, "state", publisherState(o),
                            "taskState", taskState(t), "finishTime", o.finishTime, "refuseFinishTime", o.refuseTime,
                            "removeTime", o.removeTime, "cancleTime", o.cancleTime, "arbitrationTime", o.arbitrationTime,
                            "taskEndTime", t.endTime, "delayCountDown", 0, "publisherRelation", relation(t, state.user(o.userId)),
                            "publIsComment", o.publisherScore != 0 ? "y" : "n",
                            "arbitrationReason", arbitrations.containsKey(o.id) ? arbitrations.get(o.id).content : "")))
                    .collect(Collectors.toList());
            return ok(nonEmpty(UserApi.slice(list, r.intParam("pageNum", 0)), r, "还没有执行者"));
        });
        route("task/execute_list_operate2.htm", r -> {
            Task t = own(r);
            Operation o = t.operations.stream().filter(x -> x.id.equals(r.param("taskOperateId"))).findFirst()
                    .orElseThrow(() -> refuse("执行者不存在"));
            String type = r.param("operateType", "");
            if (!o.executeState.equals("remove".equals(type) ? "perform" : "applycompleted")) {
                throw changed("执行者状态已改变");
            }
            long now = System.currentTimeMillis();
            if ("agree".equals(type)) {
                int n = r.intParam("completeNumber", 0);
                if (n < 1 || n > remaining(t)) {
                    throw refuse("确认数量有误");
                }
                o.completeNumber = n;
                o.executeState = "confirmcomplete";
                o.finishTime = now;
            } else if ("refuse".equals(type)) {
                o.executeState = "refusedcompleted";
                o.refuseTime = now;
            } else if ("remove".equals(type)) {
                o.executeState = "removed";
                o.removeTime = now;
            } else {
                throw refuse("操作有误");
            }
            o.updateTime = now;
            settle(t);
            return ok();
        });
        route("task/task_finish.htm", r -> {
            State.User u = r.user();
            Task t = task(r.param("taskId"));
            boolean publisher = "user".equals(t.publisherRole) && t.publisherId.equals(u.id);
            Operation o = operation(t, publisher ? r.param("userId") : u.id);
            if (o == null) {
                throw refuse("没有该执行记录");
            }
            Map<String, Object> m = publisher ? person(state.user(o.userId)) : publisher(t);
            m.putAll(map("rewardDiamond", String.valueOf(t.rewardDiamond), "completeNumber", String.valueOf(o.completeNumber),
                    "needNumber", String.valueOf(remaining(t)), "countdown", String.valueOf(countdown(t))));
            return ok(m);
        });
        route("task/finish_or_giveup2.htm", r -> {
            Operation o = mine(r, "perform");
            Task t = task(o.taskId);
            long now = System.currentTimeMillis();
            if ("giveup".equals(r.param("type"))) {
                o.executeState = "executecancle";
                o.cancleTime = o.updateTime = now;
                settle(t);
                return ok();
            }
            int n = r.intParam("completeNumber", 0);
            if (!"normal".equals(taskState(t))) {
                throw changed("悬赏已终止");
            }
            if (n < 1 || n > remaining(t)) {
                throw refuse("完成数量有误");
            }
            o.completeNumber = n;
            o.executeState = "applycompleted";
            o.updateTime = now;
            return ok();
        });
        route("task/get_reward.htm", r -> {
            State.User u = r.user();
            Task t = task(r.param("taskId"));
            Operation o = operation(t, u.id);
            // confirmed by the publisher, or submitted before the publisher stopped the task
            boolean confirmed = o != null && "confirmcomplete".equals(o.executeState);
            if (!confirmed && (o == null || !"applycompleted".equals(o.executeState) || !t.stopped)) {
                throw changed("悬赏状态已改变");
            }
            long amount = (long) t.rewardDiamond * o.completeNumber;
            o.executeState = confirmed ? "waitevaluate" : "terminationandgotreward";
            o.updateTime = System.currentTimeMillis();
            pay(t, u, amount, "drawtask");
            settle(t);
            Map<String, Object> m = experience(u, "completetask", COMPLETE_XP, "完成悬赏，经验+");
            m.put("gotDiamond", String.valueOf(amount));
            return ok(m);
        });
        route("task/add_comment.htm", r -> {
            State.User u = r.user();
            int score = r.intParam("score", 0);
            String content = r.param("content", "").trim(), applicant = r.param("applicantId", "");
            if (score < 1 || score > 5) {
                throw refuse("还没有评分");
            }
            if (!applicant.isEmpty()) {
                // the publisher rates an executor whose work was accepted
                Task t = own(r);
                Operation o = operation(t, applicant);
                if (o == null || !FINISHED.contains(o.executeState) || o.publisherScore != 0) {
                    throw changed("该执行者不能评价");
                }
                o.publisherScore = score;
                server.module(UserApi.class).comment(state.user(applicant), "user", u.id, u.nickName, u.avatarUrl, u.sex,
                        content, score);
                return ok();
            }
            // the executor rates the publisher (a user or a guild)
            Task t = task(r.param("taskId"));
            Operation o = operation(t, u.id);
            if (o == null || o.executorRated || !List.of("waitevaluate", "executecancle", "terminationandgotreward",
                    "removedandgotreward").contains(o.executeState)) {
                throw changed("当前不能评价");
            }
            o.executorRated = true;
            if ("waitevaluate".equals(o.executeState)) {
                o.executeState = "evaluated";
            }
            if ("guild".equals(t.publisherRole)) {
                server.module(GuildApi.class).comment(t.publisherId, u, content, score, System.currentTimeMillis());
            } else {
                server.module(UserApi.class).comment(state.user(t.publisherId), "user", u.id, u.nickName, u.avatarUrl,
                        u.sex, content, score);
            }
            return ok();
        });
        route("task/finish_list.htm", r -> {
            Task t = own(r);
            List<Map<String, Object>> list = t.operations.stream().filter(o -> FINISHED.contains(o.executeState))
                    .map(o -> member(o, map("applicantId", o.userId, "taskOperateId", o.id, "finishTime", o.finishTime,
                            "rewardDiamond", String.valueOf((long) t.rewardDiamond * o.completeNumber),
                            "completeNumber", String.valueOf(o.completeNumber), "isSysFinish", "n",
                            "publIsComment", o.publisherScore != 0 ? "y" : "n", "state", publisherState(o),
                            "taskState", taskState(t)))).collect(Collectors.toList());
            return ok(nonEmpty(UserApi.slice(list, r.intParam("pageNum", 0)), r, "还没有完成的执行者"));
        });
        route("arbitration/apply.htm", r -> {
            State.User u = r.user();
            Operation o = mine(r, "refusedcompleted");
            Task t = task(o.taskId);
            if (System.currentTimeMillis() - o.refuseTime > DAY) {
                throw refuse("已超过仲裁期限");
            }
            if (r.param("reportContent", "").trim().isEmpty()) {
                throw refuse("仲裁原因还没有写");
            }
            if (u.payPassword == null) {
                throw new Fail("40014", "您还没有设置交易密码");
            }
            if (!u.payPassword.equals(r.param("payPassword"))) {
                throw refuse("交易密码错误");
            }
            if (u.gold < ARBITRATION_DEPOSIT) {
                throw new Fail("40011", "金币不足");
            }
            server.module(UserApi.class).gold(u, -ARBITRATION_DEPOSIT, "arbitration");
            Arbitration a = new Arbitration();
            a.operationId = o.id;
            a.applicantId = u.id;
            a.complaineeId = r.param("complaineesId", t.publisherId);
            a.content = r.param("reportContent").trim();
            for (String key : r.param("reportPic", "").split(";")) {
                if (!key.isEmpty()) {
                    a.pictures.add(key);
                }
            }
            // the executor has paid the deposit; photos are the evidence; the publisher has done neither yet
            a.applicantRole = "executor";
            a.complaineeRole = "publisher";
            a.applicantPaid = true;
            a.applicantCommitted = !a.pictures.isEmpty();
            arbitrations.put(o.id, a);
            o.executeState = "inarbitration";
            o.arbitrationTime = o.updateTime = a.createTime;
            return ok();
        });
        route("arbitration/result.htm", r -> {
            State.User u = r.user();
            String operationId = r.param("taskOperateId");
            // without an operation (the arbitrationResult push): the task's latest arbitration naming the caller
            Arbitration a = operationId != null ? arbitrations.get(operationId)
                    : task(r.param("taskId")).operations.stream().map(o -> arbitrations.get(o.id))
                            .filter(x -> x != null && (u.id.equals(x.applicantId) || u.id.equals(x.complaineeId)))
                            .max(Comparator.comparingLong(x -> x.createTime)).orElse(null);
            if (a == null || !u.id.equals(a.applicantId) && !u.id.equals(a.complaineeId)) {
                throw refuse("没有仲裁记录");
            }
            return ok(map("applicantName", state.user(a.applicantId).nickName, "applicantRole", a.applicantRole,
                    "applicantIsPaid", a.applicantPaid ? "y" : "n",
                    "applicantIsCommitted", a.applicantCommitted ? "y" : "n",
                    "complaineesName", state.user(a.complaineeId).nickName, "complaineesRole", a.complaineeRole,
                    "complaineesIsPaid", a.complaineePaid ? "y" : "n",
                    "complaineesIsCommitted", a.complaineeCommitted ? "y" : "n",
                    "result", a.result, "feedback", a.feedback));
        });
    }

    // ---- the model, for other modules and tests ----

    /** The task of that id, or a refusal. */
    public Task task(String id) {
        Task t = id == null ? null : tasks.get(id);
        if (t == null) {
            throw refuse("悬赏不存在");
        }
        return t;
    }

    /** The user's operation record on the task, or null. */
    public Operation operation(Task t, String userId) {
        return t.operations.stream().filter(o -> o.userId.equals(userId)).findFirst().orElse(null);
    }

    /** A new operation record (an application) of the user on the task. */
    public Operation addOperation(Task t, State.User u) {
        Operation o = new Operation();
        o.id = state.nextId();
        o.taskId = t.id;
        o.userId = u.id;
        t.operations.add(o);
        return o;
    }

    public long count(Task t, List<String> states) {
        return t.operations.stream().filter(o -> states.contains(o.executeState)).count();
    }

    /** normal or termination (stopped by the publisher, or past the end time). */
    public String taskState(Task t) {
        return t.stopped || System.currentTimeMillis() >= t.endTime ? "termination" : "normal";
    }

    /** All places taken: as many executors at work or done as units needed. */
    public boolean isFull(Task t) {
        return count(t, EXECUTING) + count(t, FINISHED) >= t.needNumber;
    }

    /** Whether an operation is still going on (operate_task state=perform) rather than over (finish). */
    public boolean atWork(Operation o) {
        return "hasapply".equals(o.executeState) || EXECUTING.contains(o.executeState);
    }

    /** Sends back the diamonds held for units nobody is working on any more, once the task has ended and no
     *  executor is still at work (call again after an executor's work is settled); rewards confirmed but not yet
     *  claimed stay held. */
    public void settle(Task t) {
        long owed = t.operations.stream().filter(o -> "confirmcomplete".equals(o.executeState))
                .mapToLong(o -> (long) t.rewardDiamond * o.completeNumber).sum();
        if (!"termination".equals(taskState(t)) || count(t, EXECUTING) > 0 || t.escrow <= owed
                || !"user".equals(t.publisherRole)) {
            return;
        }
        server.module(UserApi.class).diamonds(state.user(t.publisherId), t.escrow - owed, "terminationtask");
        t.escrow = owed;
    }

    /** The staff's decision on an arbitration: publisher (the refusal stands), executor (paid for the units
     *  submitted) or draw (paid half); the deposit goes back unless the publisher wins. */
    public void judge(Operation o, String result, String feedback) {
        Arbitration a = arbitrations.get(o.id);
        Task t = task(o.taskId);
        State.User executor = state.user(o.userId);
        a.result = result;
        a.feedback = feedback;
        o.executeState = "arbitrationfinish";
        o.finishTime = o.updateTime = System.currentTimeMillis();
        if ("publisher".equals(result)) {
            o.completeNumber = 0;
        } else {
            server.module(UserApi.class).gold(executor, ARBITRATION_DEPOSIT, "arbitrationreturn");
            pay(t, executor, (long) t.rewardDiamond * o.completeNumber / ("draw".equals(result) ? 2 : 1), "exearbtask");
        }
        settle(t);
    }

    /** Comments on a task (taskId) or on a board post (noticeBoardId), newest first. */
    public List<Comment> commentsOn(String taskId, String noticeBoardId) {
        return comments.stream().filter(c -> taskId != null ? taskId.equals(c.taskId) : noticeBoardId.equals(c.noticeBoardId))
                .collect(Collectors.toList());
    }

    /** Adds a comment by the user (toUserId null = top level); refuses an empty one. */
    public Comment addComment(State.User from, String toUserId, String toType, String taskId, String noticeBoardId,
                              String content) {
        if (content == null || content.trim().isEmpty()) {
            throw refuse("评论内容是空的");
        }
        Comment c = new Comment();
        c.id = state.nextId();
        c.taskId = taskId;
        c.noticeBoardId = noticeBoardId;
        c.fromUserId = from.id;
        c.toUserId = toUserId == null || toUserId.isEmpty() ? null : toUserId;
        c.toType = toType;
        c.content = content.trim();
        comments.add(0, c);
        return c;
    }

    /** A comment as the app reads it (Comment). */
    public Map<String, Object> view(Comment c) {
        State.User from = state.user(c.fromUserId), to = state.user(c.toUserId);
        return map("id", c.id, "userId", c.fromUserId, "fromUserId", c.fromUserId, "fromType", c.fromType,
                "toUserId", c.toUserId == null ? "" : c.toUserId, "toType", c.toType,
                "nickname", to == null ? "" : to.nickName, "criticsNickname", from.nickName, "userNickname", from.nickName,
                "avatarUrl", state.imageUrl(from.avatarUrl), "userAvatarUrl", state.imageUrl(from.avatarUrl),
                "sex", from.sex, "content", c.content, "createTime", String.valueOf(c.createTime),
                "user", "user".equals(c.fromType), "isUser", "user".equals(c.fromType));
    }

    /** A task in a list as the viewer sees it (GuildTask). */
    public Map<String, Object> view(Task t, State.User viewer) {
        Map<String, Object> m = publisher(t);
        Operation mine = operation(t, viewer.id);
        String executing = String.valueOf(count(t, EXECUTING));
        m.putAll(map("id", t.id, "taskTitle", t.taskTitle, "rewardDiamond", t.rewardDiamond, "needNumber", t.needNumber,
                "completeNumber", completed(t), "myCompleteNumber", mine == null ? 0 : mine.completeNumber,
                "executingNumber", executing, "targetNumber", String.valueOf(t.needNumber),
                "applyNumber", String.valueOf(count(t, List.of("hasapply"))), "executeNumber", executing,
                "finishNumber", String.valueOf(count(t, FINISHED)), "countdown", countdown(t), "address", t.address,
                "unit", t.unit, "currentRole", role(t, viewer), "taskState", taskState(t),
                "executeState", executeState(t, viewer), "firstCategoryName", "22".equals(t.firstCategory) ? "工作" : "生活",
                "secondCategoryName", CATEGORIES.get(t.secondCategory), "description", t.description,
                "endTime", String.valueOf(t.endTime), "createTime", String.valueOf(t.createTime),
                "faceObject", t.faceObject, "isHallPopTop", t.hallPopTop, "state", t.state,
                "publisherRelation", relation(t, viewer)));
        return m;
    }

    /** The task's page as the viewer sees it (TaskDetail). */
    public Map<String, Object> detail(Task t, State.User viewer) {
        Map<String, Object> m = view(t, viewer);
        boolean systematic = !t.stopped && "termination".equals(taskState(t));
        long delayEnd = t.endTime + 7 * DAY;
        long waiting = count(t, List.of("applycompleted"));
        List<Map<String, Object>> forms = t.pictures.stream()
                .map(p -> map("shortPath", p, "wholePath", state.imageUrl(p))).collect(Collectors.toList());
        m.putAll(map("firstCategory", t.firstCategory, "secondCategory", t.secondCategory,
                "diamondTotal", String.valueOf((long) t.rewardDiamond * t.needNumber), "needNumber", String.valueOf(t.needNumber),
                "rewardDiamond", String.valueOf(t.rewardDiamond), "standard", t.standard,
                "latitude", String.valueOf(t.latitude), "longitude", String.valueOf(t.longitude),
                "pictures", t.pictures.stream().map(state::imageUrl).collect(Collectors.toList()), "taskPicForm", forms,
                "message", t.message, "terminatorRole", t.stopped ? "publisher" : systematic ? "systematic" : "",
                "delayState", systematic && waiting > 0 && System.currentTimeMillis() < delayEnd ? "normal" : "termination",
                "delayCountDown", String.valueOf(Math.max(0, delayEnd - System.currentTimeMillis())),
                "applyCompletedNum", String.valueOf(waiting), "isPolish", t.polishTime != 0 ? "y" : "n",
                "isComplete", completed(t) >= t.needNumber ? "y" : "n",
                "isFavorite", t.favourites.containsKey(viewer.id) ? "y" : "n"));
        Operation mine = operation(t, viewer.id);
        if (mine != null && "refusedcompleted".equals(mine.executeState)) {
            // the page counts the day left for an arbitration from the time since the refusal
            m.put("countdown", String.valueOf(System.currentTimeMillis() - mine.refuseTime));
        }
        return m;
    }

    // ---- handlers ----

    private Answer list(Req r) {
        State.User u = r.user();
        String first = r.param("firstCategory", ""), second = r.param("secondCategory", "");
        String face = r.param("faceObject", ""), canApply = r.param("isCanApply", ""), after = r.param("id", "");
        String diamondSort = r.param("diamondSort", "");
        List<Task> found = sorted(t -> "pass".equals(t.state) && t.firstCategory.equals(first)
                && (second.isEmpty() || t.secondCategory.equals(second))
                && (!"guild".equals(face) || "guild".equals(t.faceObject))
                && (canApply.isEmpty() || open(t) == "y".equals(canApply)),
                diamondSort.isEmpty() ? r.param("timeSort", "desc") : null, diamondSort.isEmpty() ? null : diamondSort);
        int index = found.indexOf(tasks.get(after));
        if (index >= 0) {
            // paging by the last task the app has (sent with the claim filter)
            return ok(page(found.subList(index + 1, found.size()), u, 0));
        }
        return ok(page(found, u, r.intParam("pageNum", 0)));
    }

    private Answer publish(Req r) {
        State.User u = r.user();
        String first = r.param("firstCategory", ""), second = r.param("secondCategory", "");
        int reward = r.intParam("rewardDiamond", 0), need = r.intParam("needNumber", 0);
        if (!"havebeenthrough".equals(u.userApprove)) {
            throw new Fail("40016", "请先进行实名认证");
        }
        if (!CATEGORIES.containsKey(second) || !first.equals(Integer.parseInt(second) < 28 ? "22" : "23")) {
            throw refuse("悬赏类别有误");
        }
        if (r.param("taskTitle", "").trim().isEmpty() || r.param("description", "").trim().isEmpty()
                || r.param("standard", "").trim().isEmpty() || r.param("address", "").trim().isEmpty()) {
            throw refuse("悬赏信息不完整");
        }
        if (reward < 10 || need < 1) {
            throw refuse("单个奖励不得少于10职钻");
        }
        long endTime;
        try {
            endTime = LocalDate.parse(r.param("endTime", "")).plusDays(1).atStartOfDay(ZoneId.systemDefault())
                    .toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw refuse("截止时间有误");
        }
        if (endTime <= System.currentTimeMillis()) {
            throw refuse("截止时间不能早于今天");
        }
        if (u.payPassword == null) {
            throw new Fail("40014", "您还没有设置交易密码");
        }
        if (!u.payPassword.equals(r.param("payPassword"))) {
            throw refuse("交易密码错误");
        }
        long total = (long) reward * need;
        if (u.diamonds < total + fee(total)) {
            throw new Fail("40011", "职钻不足");
        }
        Task t = new Task();
        t.id = state.nextId();
        t.publisherId = u.id;
        t.firstCategory = first;
        t.secondCategory = second;
        t.taskTitle = r.param("taskTitle").trim();
        t.description = r.param("description").trim();
        t.standard = r.param("standard").trim();
        t.address = r.param("address").trim();
        t.unit = r.param("unit", "份");
        t.faceObject = "guild".equals(r.param("faceObject")) ? "guild" : "all";
        t.rewardDiamond = reward;
        t.needNumber = need;
        t.latitude = Double.parseDouble(r.param("latitude", "0"));
        t.longitude = Double.parseDouble(r.param("longitude", "0"));
        for (String key : r.param("picture", "").split(";")) {
            if (!key.isEmpty()) {
                t.pictures.add(key);
            }
        }
        t.createTime = System.currentTimeMillis();
        t.endTime = endTime;
        t.escrow = total;
        tasks.put(t.id, t);
        UserApi users = server.module(UserApi.class);
        users.diamonds(u, -(total + fee(total)), "publishtask");
        String title = users.titleOf(u);
        users.experience(u, false, "createtask", PUBLISH_XP);
        return ok(map("id", t.id, "experienceValueMsg", "发布悬赏，经验+" + PUBLISH_XP,
                "mercenaryUpdateTips", title.equals(users.titleOf(u)) ? "" : users.titleOf(u)));
    }

    // ---- helpers ----

    /** The task's state changed under the caller (the app reloads the task). */
    private static Fail changed(String message) {
        return new Fail("60002", message);
    }

    /** The caller's own record on the task taskId, in the given state; else the state changed. */
    private Operation mine(Req r, String executeState) {
        Operation o = operation(task(r.param("taskId")), r.user().id);
        if (o == null || !executeState.equals(o.executeState)) {
            throw changed("悬赏状态已改变");
        }
        return o;
    }

    /** Units not yet accepted. */
    private int remaining(Task t) {
        return t.needNumber - completed(t);
    }

    /** Pays an executor from the diamonds held for the task. */
    private void pay(Task t, State.User executor, long amount, String source) {
        t.escrow -= amount;
        server.module(UserApi.class).diamonds(executor, amount, source);
    }

    /** Records mercenary experience; the answer's {experienceValueMsg, mercenaryUpdateTips (new title or "")}. */
    private Map<String, Object> experience(State.User u, String type, int xp, String message) {
        UserApi users = server.module(UserApi.class);
        String title = users.titleOf(u);
        users.experience(u, false, type, xp);
        return map("experienceValueMsg", message + xp,
                "mercenaryUpdateTips", title.equals(users.titleOf(u)) ? "" : users.titleOf(u));
    }

    /** The average of the ratings publishers gave the user as an executor (0 without any). */
    private float score(String userId) {
        return (float) tasks.values().stream().flatMap(t -> t.operations.stream())
                .filter(o -> o.userId.equals(userId) && o.publisherScore != 0).mapToInt(o -> o.publisherScore)
                .average().orElse(0);
    }

    /** Title (G..SSS) first, then level (黑铁..蓝钻), as one number to sort by. */
    private int level(State.User u) {
        UserApi users = server.module(UserApi.class);
        return Arrays.asList(UserApi.TITLES).indexOf(users.titleOf(u)) * 10
                + Arrays.asList(UserApi.LEVELS).indexOf(users.userLevel(u));
    }

    /** An executor's row in the publisher's lists: who it is, plus the given fields. */
    private Map<String, Object> member(Operation o, Map<String, Object> fields) {
        State.User u = state.user(o.userId);
        UserApi users = server.module(UserApi.class);
        Map<String, Object> m = map("nickname", u.nickName, "avatarUrl", state.imageUrl(u.avatarUrl), "sex", u.sex,
                "titleOf", users.titleOf(u), "level", users.userLevel(u),
                "approveState", "havebeenthrough".equals(u.userApprove) ? "user" : "notapprove",
                "score", String.valueOf(score(o.userId)));
        m.putAll(fields);
        return m;
    }

    /** A list page, or 20003 when the whole list is empty. */
    private static List<Map<String, Object>> nonEmpty(List<Map<String, Object>> page, Req r, String none) {
        if (page.isEmpty() && r.intParam("pageNum", 0) == 0) {
            throw new Fail("20003", none);
        }
        return page;
    }

    /** An executor's state as the publisher's lists show it: claiming and rating are the executor's own steps. */
    private static String publisherState(Operation o) {
        return List.of("waitevaluate", "evaluated").contains(o.executeState) ? "confirmcomplete" : o.executeState;
    }

    /** The publisher's own task, or a refusal. */
    private Task own(Req r) {
        State.User u = r.user();
        Task t = task(r.param("taskId"));
        if (!"user".equals(t.publisherRole) || !t.publisherId.equals(u.id)) {
            throw refuse("只有发布者可以操作");
        }
        return t;
    }

    /** Open for applications: passed review, running, places left. */
    private boolean open(Task t) {
        return "pass".equals(t.state) && "normal".equals(taskState(t)) && !isFull(t);
    }

    /** Tasks that pass, by time (polishing counts as new) or by reward total; asc or desc. */
    private List<Task> sorted(Predicate<Task> which, String timeSort, String diamondSort) {
        Comparator<Task> order = diamondSort != null
                ? Comparator.comparingLong(t -> (long) t.rewardDiamond * t.needNumber)
                : Comparator.comparingLong(t -> Math.max(t.createTime, t.polishTime));
        if ("desc".equals(diamondSort != null ? diamondSort : timeSort)) {
            order = order.reversed();
        }
        return tasks.values().stream().filter(which).sorted(order).collect(Collectors.toList());
    }

    private List<Map<String, Object>> page(List<Task> all, State.User u, int pageNum) {
        return UserApi.slice(all, pageNum).stream().map(t -> view(t, u)).collect(Collectors.toList());
    }

    private static long fee(long total) {
        return (total * FEE_PERCENT + 99) / 100;
    }

    private long countdown(Task t) {
        return "normal".equals(taskState(t)) ? t.endTime - System.currentTimeMillis() : 0;
    }

    private int completed(Task t) {
        return t.operations.stream().filter(o -> FINISHED.contains(o.executeState)).mapToInt(o -> o.completeNumber).sum();
    }

    private String role(Task t, State.User viewer) {
        return "user".equals(t.publisherRole) && t.publisherId.equals(viewer.id) ? "publisher" : "executor";
    }

    private String executeState(Task t, State.User viewer) {
        Operation o = operation(t, viewer.id);
        return o != null ? o.executeState : isFull(t) ? "applicantisfull" : "notapply";
    }

    /** user tasks: other; guild tasks: userguild for the guild's members, else userguildother. */
    private String relation(Task t, State.User viewer) {
        return "user".equals(t.publisherRole) ? "other" : t.publisherId.equals(viewer.guildId) ? "userguild" : "userguildother";
    }

    /** Who published: the user (name, avatar, title and level, approval, chat id) or the guild. */
    private Map<String, Object> publisher(Task t) {
        if ("guild".equals(t.publisherRole)) {
            State.Guild g = state.guilds.get(t.publisherId);
            return map("publisherId", g.id, "publisherRole", "guild", "publisherName", g.name,
                    "publisherAvatarUrl", state.imageUrl(g.avatarUrl), "sex", "", "approveState", "guild",
                    "firstLevel", "", "secondLevel", "", "hxId", "");
        }
        return person(state.user(t.publisherId));
    }

    /** A user as the task screens show a publisher (also the executor on the publisher's confirm screen). */
    private Map<String, Object> person(State.User p) {
        UserApi users = server.module(UserApi.class);
        return map("publisherId", p.id, "publisherRole", "user", "publisherName", p.nickName,
                "publisherAvatarUrl", state.imageUrl(p.avatarUrl), "sex", p.sex,
                "approveState", "havebeenthrough".equals(p.userApprove) ? "user" : "notapprove",
                "firstLevel", users.titleOf(p), "secondLevel", users.userLevel(p), "hxId", p.hxId);
    }

    /** Section "tasks" of seed.json: banners, the search advert, tasks and comments (newest first; daysLeft and
     *  hoursAgo instead of times). */
    private void seed() {
        JsonObject s = state.seed("tasks").getAsJsonObject();
        banners.addAll(State.SEED.fromJson(s.get("banners"), new TypeToken<List<Map<String, Object>>>() { }.getType()));
        for (Map<String, Object> b : banners) {
            b.put("picUrl", state.imageUrl((String) b.get("picUrl")));
        }
        advert = State.SEED.fromJson(s.get("advert"), new TypeToken<Map<String, Object>>() { }.getType());
        advert.put("picUrl", state.imageUrl((String) advert.get("picUrl")));
        long now = System.currentTimeMillis();
        for (JsonElement e : s.getAsJsonArray("list")) {
            Task t = State.SEED.fromJson(e, Task.class);
            JsonObject o = e.getAsJsonObject();
            t.createTime = now - o.get("hoursAgo").getAsLong() * 60 * 60 * 1000;
            t.endTime = now + o.get("daysLeft").getAsLong() * DAY;
            t.escrow = t.stopped ? 0 : (long) t.rewardDiamond * t.needNumber;
            tasks.put(t.id, t);
        }
        for (JsonElement e : s.getAsJsonArray("comments")) {
            Comment c = State.SEED.fromJson(e, Comment.class);
            c.id = state.nextId();
            c.createTime = now - e.getAsJsonObject().get("hoursAgo").getAsLong() * 60 * 60 * 1000;
            comments.add(c);
        }
    }
}
