// Replacement server module: start and account (with user/entry and user/exit_app):
// app config (conf/init.json and the download it names), verification codes, register, login, third-party login
// and binding, forgotten password, protocol, presence reports.
package replacement;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AccountApi extends Api {

    private static final java.util.List<String> CODE_TYPES =
            Arrays.asList("register", "thirdRegister", "password", "payPassword", "bindingDevice");

    public AccountApi(ReplacementServer server) {
        super(server);
        route("conf/init.json", r -> ok(state.config));
        // The body is served with the Android package content type, but apk() builds a zip that
        // holds only version.txt, so Android's package installer cannot install it as an app.
        route("download/zhiyou.apk", r -> raw(200, "application/vnd.android.package-archive", apk()));
        route("account/check_invite.htm", r -> {
            if (inviter(r.param("inviteCode")) == null) {
                throw refuse("邀请码不存在");
            }
            return ok();
        });
        route("check_code/send_verify_code.htm", this::sendVerifyCode);
        route("account/check_code.htm", r -> {
            String phone = r.param("mobileNo"), type = r.param("type");
            if (!state.checkCode(phone, type, r.param("checkCode"))) {
                throw refuse("验证码错误");
            }
            State.User u = state.userByPhone(phone);
            if ("bindingDevice".equals(type) && u != null) {
                // the new device of the last login is now the user's
                state.useCheckedCode(phone, type);
                if (u.pendingDevice != null) {
                    u.devices.add(u.pendingDevice);
                    u.pendingDevice = null;
                }
            }
            return ok();
        });
        route("account/register.htm", this::register);
        route("account/login.htm", this::login);
        route("account/third_login.htm", r -> {
            State.User u = boundUser(r.param("type"), r.param("openid"));
            if (u == null) {
                return ok(map("isBoundMobile", "n"));
            }
            state.login(u);
            Map<String, Object> user = state.view(u);
            user.put("isBoundMobile", "y");
            return ok(user);
        });
        route("account/third_register.htm", this::thirdRegister);
        route("account/update_password.htm", r -> {
            String phone = r.param("mobileNo");
            State.User u = state.userByPhone(phone);
            if (u == null) {
                throw refuse("该手机号还没有注册");
            }
            checkPassword(r.param("password"), r.param("nPassword"));
            // a forgotten password needs the code checked just before; a first login changes it without one
            if (!"y".equals(u.isFristLogin) && !state.useCheckedCode(phone, r.param("type", "password"))) {
                throw refuse("验证码已失效，请重新获取");
            }
            u.password = r.param("password");
            u.isFristLogin = "n";
            return ok();
        });
        route("account/agree_protocol.htm", r -> {
            r.user().isAgreeProtocol = "y";
            return ok();
        });
        route("user/entry.htm", r -> {
            r.user().presence = "foreground";
            return ok();
        });
        route("user/exit_app.htm", r -> {
            State.User u = r.user();
            if ("logout".equals(r.param("type"))) {
                u.presence = "logout";
                u.accessToken = null;
            } else {
                u.presence = "background";
            }
            return ok();
        });
    }

    private Answer sendVerifyCode(Req r) {
        String phone = r.param("mobileNo", ""), type = r.param("type");
        checkPhone(phone);
        if (!CODE_TYPES.contains(type)) {
            throw refuse("参数错误");
        }
        State.User u = state.userByPhone(phone);
        if ("register".equals(type) && u != null) {
            throw refuse("该手机号已被注册");
        }
        if (!"register".equals(type) && !"thirdRegister".equals(type) && u == null) {
            throw refuse("该手机号还没有注册");
        }
        if ("payPassword".equals(type) && !r.param("IDNo", "").equalsIgnoreCase(u.identityCard)) {
            throw refuse("身份证号码与实名认证信息不一致");
        }
        state.sendCode(phone, type);
        return ok();
    }

    private Answer register(Req r) {
        String phone = r.param("mobileNo", ""), password = r.param("password", "");
        String inviteCode = r.param("inviteCode");
        checkPhone(phone);
        checkPassword(password, r.param("nPassword"));
        State.User inviter = null;
        if (inviteCode != null && (inviter = inviter(inviteCode)) == null) {
            throw refuse("邀请码不存在");
        }
        if (!state.checkCode(phone, "register", r.param("checkCode"))) {
            throw refuse("验证码错误或已失效");
        }
        if (state.userByPhone(phone) != null) {
            throw refuse("该手机号已被注册");
        }
        state.useCode(phone, "register", r.param("checkCode"));
        State.User u = state.newUser(phone, password);
        u.invitedBy = inviter == null ? null : inviter.id;
        addDevice(u, r);
        state.login(u);
        return ok(state.view(u));
    }

    private Answer login(Req r) {
        State.User u = state.userByPhone(r.param("mobileNo", "").trim());
        if (u == null) {
            throw refuse("该手机号还没有注册");
        }
        if (!u.password.equals(r.param("password"))) {
            throw refuse("密码错误");
        }
        // the first device seen is the user's; another one is new until a bindingDevice code is checked
        String device = device(r);
        boolean isNew = device != null && !u.devices.isEmpty() && !u.devices.contains(device);
        u.pendingDevice = isNew ? device : null;
        if (isNew) {
            // the app's dialog opens with the resend countdown running: the code is sent with this answer
            state.sendCode(u.mobileNo, "bindingDevice");
        }
        addDevice(u, r);
        state.login(u);
        Map<String, Object> user = state.view(u);
        user.put("isNewDevice", isNew ? "y" : "n");
        return ok(user);
    }

    private Answer thirdRegister(Req r) {
        String phone = r.param("mobileNo", ""), password = r.param("password", "");
        String type = r.param("type"), openid = r.param("openid", "");
        checkPhone(phone);
        checkPassword(password, null);
        if (!Arrays.asList("qq", "weibo", "wechat").contains(type) || openid.isEmpty()) {
            throw refuse("参数错误");
        }
        if (!state.checkCode(phone, "thirdRegister", r.param("checkCode"))) {
            throw refuse("验证码错误或已失效");
        }
        State.User u = state.userByPhone(phone);
        if (u != null && !u.password.equals(password)) {
            throw refuse("该手机号已注册，密码错误");
        }
        state.useCode(phone, "thirdRegister", r.param("checkCode"));
        if (u == null) {
            u = state.newUser(phone, password);
            u.nickName = r.param("nickName", u.nickName);
            u.avatarUrl = r.param("avatarUrl", "");
            u.sex = r.param("sex", "");
        }
        u.thirdIds.add(type + ":" + openid);
        addDevice(u, r);
        state.login(u);
        return ok(state.view(u));
    }

    private State.User boundUser(String type, String openid) {
        String id = type + ":" + openid;
        return state.users().stream().filter(u -> u.thirdIds.contains(id)).findFirst().orElse(null);
    }

    private State.User inviter(String inviteCode) {
        return state.users().stream().filter(u -> u.inviteCode != null && u.inviteCode.equalsIgnoreCase(inviteCode))
                .findFirst().orElse(null);
    }

    private static String device(Req r) {
        String device = r.param("mac", r.param("deviceId", ""));
        return device.isEmpty() ? null : device;
    }

    private static void addDevice(State.User u, Req r) {
        u.clientId = r.param("deviceId", u.clientId);
        String device = device(r);
        if (device != null && u.devices.isEmpty()) {
            u.devices.add(device);
        }
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw refuse("请输入正确的手机号码");
        }
    }

    private static void checkPassword(String password, String nPassword) {
        if (password == null || password.length() < 8 || password.length() > 16) {
            throw refuse("密码长度不对，应该是8到16位");
        }
        if (nPassword != null && !nPassword.equals(password)) {
            throw refuse("两次密码输入不一致");
        }
    }

    /** The file androidDownload names: a small archive telling its version (no installable app exists here). */
    private byte[] apk() throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + state.config.get("androidVersionCode") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
