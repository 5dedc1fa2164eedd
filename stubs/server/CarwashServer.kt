// Stand-in for the app's server (every endpoint of network/request/Request.kt but bindOpenid): JDK HttpServer + Gson, state in memory, data from /seed.json.
package carwash.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Year
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class Rank(var id: String = "", var name: String = "", var remark: String = "", var max_distance: String = "0")

class Account(
    var id: String = "", var phone: String = "", var password: String? = null, var pay_password: String? = null,
    var nick_name: String = "", var sex: String = "", var head_image: String = "", var pid: String = "0",
    var is_staff: String = "0", var cur_level: String = "1", var car_num: String = "0", var create_time: String = "",
    var today: String = "0", var tomorrow: String = "0", var after_day: String = "0", var distance: String = "0",
    var lon: String = "", var lat: String = "", var ali_name: String = "", var ali_account: String = "",
    var check: Map<String, String>? = null, var balance: BigDecimal = BigDecimal.ZERO,
    var token: String? = null, var payChecked: Boolean = false
)

class Order(
    var id: String = "", var uid: String = "", var order_member: String = "", var name: String = "", var phone: String = "",
    var car_model: String = "", var car_color: String = "", var money: String = "0", var car_number: String = "",
    var service_name: String = "", var address: String = "", var lon: String = "", var lat: String = "",
    var appoint_time: String = "", var state: String = "", var imgs: String = "", var before_imgs: String = "",
    var after_imgs: String = "", var remarks: String = ""
)

class Bill(
    var id: String = "", var uid: String = "", var type: String = "in", var bill_type: String = "",
    var money: String = "0", var create_time: String = ""
)

class Award(
    var id: String = "", var uid: String = "", var type: String = "", var money: String = "0",
    var from_member: String = "", var award_name: String = "", var create_time: String = ""
)

class PayOrder(val uid: String, val out_trade_no: String, val pay_type: String, val money: String, val payinfo: String, val create_time: String)

class Seed(
    var config: Map<String, String> = emptyMap(), var ranks: List<Rank> = emptyList(), var users: List<Account> = emptyList(),
    var orders: MutableList<Order> = ArrayList(), var bills: MutableList<Bill> = ArrayList(), var awards: List<Award> = emptyList()
)

private class Fail(val code: Int, message: String) : Exception(message)

private fun fail(message: String): Nothing = throw Fail(1, message)

class CarwashServer {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val seed: Seed = CarwashServer::class.java.getResourceAsStream("/seed.json")!!.reader(Charsets.UTF_8)
        .use { gson.fromJson(it, Seed::class.java) }
    private val lines = CopyOnWriteArrayList<String>()
    val log: List<String> get() = lines
    val users = LinkedHashMap<String, Account>()
    val orders: List<Order> get() = seed.orders
    val bills: List<Bill> get() = seed.bills
    val uploads = HashMap<String, ByteArray>()
    val payOrders = ArrayList<PayOrder>()
    private val codes = HashMap<String, String>()
    private val tokens = HashMap<String, Account>()
    private val random = SecureRandom()
    // Each server makes a new RSA key pair, so the signed order string would not pass Alipay's
    // check against the public key the merchant registered.
    private val alipayKey by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }
    // A random key for each server, so WeChat Pay, which checks this sign with the merchant's API
    // key, would reject it.
    private val wechatKey = hex(16)
    private val stamp = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
    private var server: HttpServer? = null

    init {
        // the seed is dated in its config's year: moved into this year, where the app's month spinner reaches it
        val years = Year.now().value - cfg("year").toInt()
        fun String.shift() = if (isEmpty()) this else (take(4).toInt() + years).toString() + drop(4)
        seed.bills.forEach { it.create_time = it.create_time.shift() }
        seed.awards.forEach { it.create_time = it.create_time.shift() }
        seed.orders.forEach { it.appoint_time = it.appoint_time.shift() }
        for (u in seed.users) {
            u.password = u.password?.let { hash(u.id, it) }
            u.pay_password = u.pay_password?.let { hash(u.id, it) }
            u.balance = sum(seed.bills.filter { it.uid == u.id && it.type == "in" }.map { it.money }) -
                    sum(seed.bills.filter { it.uid == u.id && it.type == "out" }.map { it.money })
            users[u.phone] = u
        }
    }

    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        logLine("listening on 127.0.0.1:${s.address.port}")
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun logLine(line: String) {
        println("[carwash-server] $line")
        lines.add(line)
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            if (!path.contains("index.php/")) {
                val bytes = uploads[path]
                if (bytes == null) send(ex, 404, "text/plain", ByteArray(0)) else send(ex, 200, imageType(path), bytes)
                return
            }
            val route = path.substringAfter("index.php/")
            val reply = try {
                val (message, data) = serve(route, ex, ex.requestBody.readBytes())
                mapOf("errorCode" to 0, "errorMsg" to message, "data" to data)
            } catch (e: Fail) {
                mapOf("errorCode" to e.code, "errorMsg" to e.message)
            } catch (e: Exception) {
                logLine("error on $route: $e")
                mapOf("errorCode" to 1, "errorMsg" to "服务器错误")
            }
            logLine("${ex.requestMethod} $route -> ${reply["errorCode"]} ${reply["errorMsg"]}")
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray(Charsets.UTF_8))
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun serve(route: String, ex: HttpExchange, body: ByteArray): Pair<String, Any> {
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val f = if (type.startsWith("application/x-www-form-urlencoded")) form(String(body, Charsets.UTF_8)) else emptyMap()
        when (route) {
            "api/Login/login" -> {
                val u = users[f["name"]?.trim() ?: ""] ?: fail("账号或密码错误")
                if (u.password == null || u.password != hash(u.id, f["password"] ?: "")) fail("账号或密码错误")
                u.token?.let { tokens.remove(it) }
                val token = hex(16)
                u.token = token
                tokens[token] = u
                return "登录成功" to mapOf("phone" to u.phone, "member" to u.phone, "token" to token)
            }
            "api/Login/sendSms" -> {
                val phone = phoneOf(f)
                val code = (100000 + random.nextInt(900000)).toString()
                codes[phone] = code
                logLine("SMS to $phone: $code")
                return ok("验证码已发送")
            }
            "api/Login/registerCommit" -> {
                val phone = phoneOf(f)
                if (users.containsKey(phone)) fail("该手机号已注册")
                val password = newPassword(f, "password", "password_re")
                val referrer = f["parent_member"]?.trim() ?: ""
                val parent = if (referrer.isEmpty()) null else users[referrer] ?: fail("推荐人不存在")
                useCode(phone, f["code"])
                val id = ((users.values.maxOfOrNull { it.id.toInt() } ?: 0) + 1).toString()
                users[phone] = Account(id = id, phone = phone, password = hash(id, password), nick_name = phone,
                    pid = parent?.id ?: "0", cur_level = seed.ranks.first().id, create_time = now())
                return ok("注册成功")
            }
            "api/Login/forgetPassword" -> {
                val phone = phoneOf(f)
                val u = users[phone] ?: fail("该手机号未注册")
                val password = newPassword(f, "password", "password_re")
                useCode(phone, f["code"])
                u.password = hash(u.id, password)
                return ok("密码已重置")
            }
        }
        val u = tokens[ex.requestHeaders.getFirst("token") ?: ""] ?: throw Fail(4001, "用户未登录")
        return when (route) {
            "admin/upload/fileUpload" -> "上传成功" to mapOf("path" to upload(u, type, body))
            "api/User/userInfo" -> "获取成功" to parent(u).let { p ->
                mapOf("nick_name" to u.nick_name, "member" to u.phone, "parent_member" to (p?.phone ?: ""),
                    "parent_nick_name" to (p?.nick_name ?: ""), "sex" to u.sex, "head_image" to u.head_image,
                    "rank_name" to rank(u).name, "car_num" to u.car_num, "staff_group_count" to staff(group(u)))
            }
            "api/User/userInfoCommit" -> {
                u.nick_name = f.need("nick_name", "请输入姓名")
                f["head_image"]?.let { u.head_image = it }
                f["sex"]?.takeIf { it == "1" || it == "2" }?.let { u.sex = it }
                ok("修改成功")
            }
            "api/User/isBindPayPassword" -> "获取成功" to mapOf("is_bind" to if (u.pay_password == null) "0" else "1")
            "api/User/bindPayPassword" -> {
                if (u.pay_password != null) fail("已绑定支付密码")
                u.pay_password = hash(u.id, newPayPassword(f, "pay_password", "pay_password_rp"))
                ok("绑定成功")
            }
            "api/User/resetPayPassword" -> {
                if (u.pay_password == null) fail("请先设置支付密码")
                if (u.pay_password != hash(u.id, f["pay_password"] ?: "")) fail("原支付密码错误")
                u.pay_password = hash(u.id, newPayPassword(f, "new_pay_password", "new_pay_password_rp"))
                ok("修改成功")
            }
            "api/User/forgetPayPassword" -> {
                val phone = phoneOf(f)
                if (phone != u.phone) fail("手机号与当前账号不一致")
                val password = newPayPassword(f, "pay_password", "pay_password_rp")
                useCode(phone, f["code"])
                u.pay_password = hash(u.id, password)
                ok("支付密码已重置")
            }
            "api/User/resetPassword" -> {
                if (u.password != hash(u.id, f["password"] ?: "")) fail("原密码错误")
                u.password = hash(u.id, newPassword(f, "new_password", "new_password_rp"))
                ok("修改成功")
            }
            "api/User/getCheckInfo" -> "获取成功" to (u.check ?: fail("未提交实名认证"))
            "api/User/userCheck" -> {
                if (u.check != null) fail("已提交实名认证，请勿重复提交")
                val name = f.need("real_name", "请输入姓名")
                val card = f.need("id_card", "请输入证件号码")
                if (!Regex("\\d{17}[\\dXx]").matches(card)) fail("证件号码格式不正确")
                val sex = f["sex"]?.takeIf { it == "1" || it == "2" } ?: fail("请选择性别")
                val images = listOf("img_front", "img_back", "img_body").map { k -> f[k]?.takeIf { uploaded(it) } ?: fail("请上传身份证照片") }
                u.check = mapOf("id" to u.id, "uid" to u.id, "id_card" to card, "img_front" to images[0], "img_back" to images[1],
                    "img_body" to images[2], "state" to "0", "create_time" to now(), "real_name" to name, "sex" to sex)
                ok("提交成功")
            }
            "api/User/gathering" -> "获取成功" to mapOf("ali_name" to u.ali_name, "ali_account" to u.ali_account)
            "api/User/gatheringCommit" -> {
                val name = f.need("ali_name", "请输入支付宝姓名")
                u.ali_account = f.need("ali_account", "请输入支付宝账号")
                u.ali_name = name
                ok("提交成功")
            }
            "api/User/getReceiveSet" -> "获取成功" to mapOf("id" to u.id, "uid" to u.id, "today" to u.today, "tomorrow" to u.tomorrow,
                "after_day" to u.after_day, "distance" to u.distance, "lon" to u.lon, "lat" to u.lat,
                "max_distance" to rank(u).max_distance, "rank_name" to rank(u).name)
            "api/User/receiveSet" -> {
                val distance = f["distance"]?.trim()?.toBigDecimalOrNull()?.takeIf { it.signum() >= 0 } ?: fail("请输入正确的接单距离")
                val max = rank(u).max_distance
                if (distance > BigDecimal(max)) fail("接单距离不能超过${max}公里")
                f["today"]?.let { u.today = it }
                f["tomorrow"]?.let { u.tomorrow = it }
                f["after_day"]?.let { u.after_day = it }
                u.distance = distance.toPlainString()
                ok("设置成功")
            }
            "api/User/closeSet" -> {
                u.today = "0"
                u.tomorrow = "0"
                u.after_day = "0"
                ok("已关闭接单")
            }
            "api/User/userPosition" -> {
                val lon = f["lon"]?.trim()?.takeIf { it.toDoubleOrNull() != null } ?: fail("定位信息不正确")
                u.lat = f["lat"]?.trim()?.takeIf { it.toDoubleOrNull() != null } ?: fail("定位信息不正确")
                u.lon = lon
                ok("定位已更新")
            }
            "api/User/myOrder" -> {
                val state = when (f["state"]) { "2" -> "2"; "3" -> "3"; "4" -> "5"; else -> null }
                val list = seed.orders.filter { it.uid == u.id && (state == null || it.state == state) }.sortedByDescending { it.appoint_time }
                "获取成功" to paged(list, f, "pageindex") { orderItem(it) }.filterKeys { it == "data" || it == "count" }
            }
            "api/User/orderDetail" -> "获取成功" to order(u, f).let { o ->
                mapOf("name" to o.name, "phone" to o.phone, "car_model" to o.car_model, "money" to o.money, "car_number" to o.car_number,
                    "service_name" to o.service_name, "address" to o.address, "lon" to o.lon, "lat" to o.lat, "imgs" to o.imgs.ifEmpty { null },
                    "car_color" to o.car_color, "before_imgs" to o.before_imgs.ifEmpty { null }, "after_imgs" to o.after_imgs.ifEmpty { null },
                    "order_member" to o.order_member, "appoint_time" to o.appoint_time, "remarks" to o.remarks)
            }
            "api/User/updateBeforeImg" -> {
                val o = order(u, f)
                if (o.state != "2") fail("当前订单不能上传凭证")
                o.before_imgs = f["url"] ?: ""
                ok("上传成功")
            }
            "api/User/updateAfterImg" -> {
                val o = order(u, f)
                if (o.state != "2") fail("当前订单不能上传凭证")
                o.after_imgs = f["url"] ?: ""
                ok("上传成功")
            }
            "api/User/teamInfo" -> "获取成功" to team(u)
            "api/User/downTeamInfo" -> {
                val m = group(u).find { it.id == f["id"] } ?: fail("成员不存在")
                "获取成功" to team(m) + mapOf("nick_name" to m.nick_name, "pid" to m.pid, "head_image" to m.head_image,
                    "create_time" to m.create_time, "parent_member" to (parent(m)?.phone ?: ""))
            }
            "api/User/rankList" -> "获取成功" to seed.ranks.map { mapOf("id" to it.id, "name" to it.name, "remark" to it.remark) }
            "api/User/myAwardRecord" -> {
                val list = seed.awards.filter { it.uid == u.id && (f["type"].isNullOrEmpty() || it.type == f["type"]) && inMonth(it.create_time, f) }
                    .sortedByDescending { it.create_time }
                "获取成功" to paged(list, f, "pagesize") {
                    mapOf("id" to it.id, "money" to it.money, "from_member" to it.from_member, "award_name" to it.award_name,
                        "create_time" to it.create_time, "type" to it.type)
                } + ("total_money" to money(sum(list.map { it.money })))
            }
            "api/User/beforeUpgrade" -> "获取成功" to mapOf("money" to cfg("upgrade_money"))
            "api/User/upgradeAgent" -> {
                val payType = f["pay_type"] ?: ""
                val no = "UP" + LocalDateTime.now().format(stamp) + hex(3)
                val amount = cfg("upgrade_money")
                val info = when (payType) { "1" -> alipayOrder(no, amount); "2" -> wechatOrder(); else -> fail("请选择支付方式") }
                payOrders.add(PayOrder(u.id, no, payType, amount, info, now()))
                logLine("pay order $no for user ${u.id}: pay_type $payType, $amount yuan, unpaid")
                "下单成功" to mapOf("payinfo" to info)
            }
            "api/Account/account" -> "获取成功" to mapOf("remain_money" to money(u.balance),
                "yesterday_money" to money(sum(seed.bills.filter { it.uid == u.id && it.type == "in" && it.create_time.startsWith(LocalDate.now().minusDays(1).toString()) }.map { it.money })),
                "tatal_money" to money(sum(seed.bills.filter { it.uid == u.id && it.type == "in" }.map { it.money })))
            "api/Draw/beforeDraw" -> "获取成功" to mapOf("draw_base" to cfg("draw_base"), "draw_min" to cfg("draw_min"),
                "draw_day" to cfg("draw_day"), "remain_money" to money(u.balance))
            "api/Draw/checkPayPassword" -> {
                u.payChecked = false
                if (u.pay_password == null) fail("请先设置支付密码")
                if (u.pay_password != hash(u.id, f["pay_password"] ?: "")) fail("支付密码错误")
                u.payChecked = true
                ok("验证成功")
            }
            "api/Draw/drawCommit" -> {
                val checked = u.payChecked
                u.payChecked = false
                if (!checked) fail("请先验证支付密码")
                val amount = f["money"]?.trim()?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: fail("请输入正确的提现金额")
                val way = when (f["draw_type"]) { "1" -> "支付宝"; "2" -> "微信"; else -> fail("请选择提现方式") }
                if (way == "支付宝" && u.ali_account.isEmpty()) fail("请先绑定支付宝账号")
                if (amount < BigDecimal(cfg("draw_base"))) fail("提现金额不能少于${cfg("draw_base")}元")
                if (amount > u.balance) fail("余额不足")
                u.balance -= amount
                seed.bills.add(Bill(((seed.bills.maxOfOrNull { it.id.toInt() } ?: 0) + 1).toString(), u.id, "out", "提现到$way", money(amount), now()))
                ok("提现成功")
            }
            "api/Bill/inBillList" -> "获取成功" to billPage(u, f, "in")
            "api/Bill/outBillList" -> "获取成功" to billPage(u, f, "out")
            "api/Bill/billMoney" -> "获取成功" to listOf("in", "out").associate { t ->
                "${t}_money" to money(sum(seed.bills.filter { it.uid == u.id && it.type == t && inMonth(it.create_time, f) }.map { it.money }))
            }
            else -> throw Fail(404, "接口不存在")
        }
    }

    private fun ok(message: String) = message to message

    private fun form(body: String): Map<String, String> = body.split("&").filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }

    private fun Map<String, String>.need(key: String, message: String) = this[key]?.trim()?.takeIf { it.isNotEmpty() } ?: fail(message)

    private fun phoneOf(f: Map<String, String>) = f["phone"]?.trim()?.takeIf { Regex("1\\d{10}").matches(it) } ?: fail("请输入正确的手机号")

    private fun useCode(phone: String, code: String?) {
        if (code.isNullOrEmpty() || codes[phone] != code.trim()) fail("验证码错误")
        codes.remove(phone)
    }

    private fun newPassword(f: Map<String, String>, key: String, again: String): String {
        val password = f[key] ?: ""
        if (password.length < 6) fail("密码不能少于6位")
        if (password != f[again]) fail("两次输入的密码不一致")
        return password
    }

    private fun newPayPassword(f: Map<String, String>, key: String, again: String): String {
        val password = f[key] ?: ""
        if (!Regex("\\d{6}").matches(password)) fail("支付密码须为6位数字")
        if (password != f[again]) fail("两次输入的支付密码不一致")
        return password
    }

    private fun upload(u: Account, type: String, body: ByteArray): String {
        val boundary = type.substringAfter("boundary=", "").trim('"')
        val part = String(body, Charsets.ISO_8859_1).split("--$boundary")
            .firstOrNull { boundary.isNotEmpty() && it.substringBefore("\r\n\r\n").contains("name=\"image\"") } ?: fail("请选择上传文件")
        val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        if (bytes.isEmpty()) fail("上传文件为空")
        val ext = Regex("filename=\"[^\"]*\\.(\\w+)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)?.lowercase() ?: "jpg"
        val path = "/uploads/" + hex(16) + "." + ext
        uploads[path] = bytes
        logLine("upload by user ${u.id}: $path (${bytes.size} bytes)")
        return path
    }

    private fun uploaded(url: String) = uploads.containsKey("/uploads/" + url.substringAfter("/uploads/", ""))

    private fun imageType(path: String) = when (path.substringAfterLast('.')) {
        "png" -> "image/png"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        else -> "image/jpeg"
    }

    private fun order(u: Account, f: Map<String, String>) = seed.orders.find { it.id == f["id"] && it.uid == u.id } ?: fail("订单不存在")

    private fun orderItem(o: Order) = mapOf("id" to o.id, "name" to o.name, "phone" to o.phone, "car_model" to o.car_model,
        "car_color" to o.car_color, "money" to o.money, "car_number" to o.car_number, "service_name" to o.service_name,
        "address" to o.address, "lon" to o.lon, "lat" to o.lat, "appoint_time" to o.appoint_time, "state" to o.state)

    private fun billPage(u: Account, f: Map<String, String>, type: String) = paged(
        seed.bills.filter { it.uid == u.id && it.type == type && inMonth(it.create_time, f) }.sortedByDescending { it.create_time }, f, "pagesize"
    ) { mapOf("bill_type" to it.bill_type, "account" to (if (type == "in") "+" else "-") + it.money, "create_time" to it.create_time) }

    private fun <T> paged(list: List<T>, f: Map<String, String>, sizeKey: String, item: (T) -> Any): Map<String, Any> {
        val page = f["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = f[sizeKey]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        return mapOf("count" to list.size.toString(), "page" to page.toString(), "pagesize" to size.toString(),
            "data" to list.drop((page - 1) * size).take(size).map(item))
    }

    private fun inMonth(time: String, f: Map<String, String>): Boolean {
        val parts = f["time"]?.trim()?.split("-") ?: return true
        return parts.size < 2 || time.startsWith(parts[0] + "-" + parts[1].padStart(2, '0'))
    }

    private fun rank(u: Account) = seed.ranks.find { it.id == u.cur_level } ?: seed.ranks.first()

    private fun parent(u: Account) = users.values.find { it.id == u.pid }

    private fun children(u: Account) = users.values.filter { it.pid == u.id }

    private fun group(u: Account): List<Account> = children(u).flatMap { listOf(it) + group(it) }

    private fun staff(members: List<Account>) = members.count { it.is_staff == "0" }.toString()

    private fun achievement(u: Account): String {
        val ids = (group(u) + u).map { it.id }.toSet()
        return money(sum(seed.orders.filter { it.state == "3" && it.uid in ids }.map { it.money }))
    }

    private fun team(u: Account) = mapOf("staff_total_direct" to staff(children(u)), "staff_group_count" to staff(group(u)),
        "group_achievement_money" to achievement(u), "today_num" to group(u).count { it.create_time.startsWith(LocalDate.now().toString()) }.toString(),
        "totalTeam" to children(u).map { m ->
            mapOf("id" to m.id, "pid" to m.pid, "nick_name" to m.nick_name, "head_image" to m.head_image,
                "total_direct" to children(m).size.toString(), "staff_total_direct" to staff(children(m)),
                "group_achievement_money" to achievement(m), "create_time" to m.create_time, "phone" to m.phone,
                "is_staff" to m.is_staff, "cur_level" to m.cur_level,
                "node_path" to generateSequence(m) { parent(it) }.map { it.id }.toList().reversed().joinToString(","))
        })

    private fun alipayOrder(no: String, amount: String): String {
        val p = sortedMapOf("app_id" to cfg("alipay_app_id"), "charset" to "utf-8", "method" to "alipay.trade.app.pay",
            "sign_type" to "RSA2", "timestamp" to now(), "version" to "1.0",
            "biz_content" to gson.toJson(mapOf("out_trade_no" to no, "total_amount" to amount, "subject" to "升级代理", "product_code" to "QUICK_MSECURITY_PAY")))
        val signer = Signature.getInstance("SHA256withRSA")
        signer.initSign(alipayKey.private)
        signer.update(p.entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray(Charsets.UTF_8))
        p["sign"] = Base64.getEncoder().encodeToString(signer.sign())
        return p.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
    }

    private fun wechatOrder(): String {
        val p = sortedMapOf("appid" to cfg("wechat_app_id"), "partnerid" to cfg("wechat_mch_id"),
            "prepayid" to "wx" + LocalDateTime.now().format(stamp) + hex(8), "noncestr" to hex(16),
            "timestamp" to (System.currentTimeMillis() / 1000).toString(), "package" to "Sign=WXPay")
        val text = p.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=" + wechatKey
        p["sign"] = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).hex().uppercase()
        return gson.toJson(p)
    }

    private fun cfg(key: String) = seed.config[key] ?: ""

    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    private fun sum(amounts: List<String>) = amounts.fold(BigDecimal.ZERO) { a, s -> a + BigDecimal(s) }

    private fun money(amount: BigDecimal) = amount.setScale(2, RoundingMode.HALF_UP).toPlainString()

    private fun hash(id: String, password: String) = MessageDigest.getInstance("SHA-256").digest("$id:$password".toByteArray(Charsets.UTF_8)).hex()

    private fun hex(n: Int) = ByteArray(n).also { random.nextBytes(it) }.hex()

    private fun ByteArray.hex() = joinToString("") { "%02x".format(it) }
}
