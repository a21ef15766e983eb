// Replacement server module: the user's own profile, user/update_user.htm (host S). Any of
// avatarUrl (an object key of the store; the answer's data is the URL it is served at), nickName, email, sex,
// birthday; or industryId with functionId (ids of category/list.htm, stored as their names).
package replacement;

public final class ProfileApi extends Api {

    public ProfileApi(ReplacementServer server) {
        super(server);
        route("user/update_user.htm", r -> {
            State.User u = r.user();
            String avatar = r.param("avatarUrl");
            if (avatar != null && !server.module(OssApi.class).objects.containsKey(avatar)) {
                throw refuse("头像图片不存在");
            }
            String industryId = r.param("industryId"), functionId = r.param("functionId");
            if (industryId != null) {
                u.industryName = categoryName(industryId);
                u.functionName = functionId == null ? "" : categoryName(functionId);
            }
            u.nickName = r.param("nickName", u.nickName);
            u.email = r.param("email", u.email);
            u.sex = r.param("sex", u.sex);
            u.birthday = r.param("birthday", u.birthday);
            if (avatar == null) {
                return ok();
            }
            u.avatarUrl = avatar;
            return ok(state.imageUrl(avatar));
        });
    }

    private String categoryName(String id) {
        String name = server.module(UserApi.class).categoryName(id);
        if (name == null) {
            throw refuse("行业不存在");
        }
        return name;
    }
}
