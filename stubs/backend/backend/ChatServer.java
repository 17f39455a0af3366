// Stand-in for the app's chat server: socket.io (netty-socketio, the
// protocol of the app's socket.io-client 1.x) on a loopback port of its own, path /websocket. The
// socket's user is the one of its token (query token=...) in the backend's state at each event; a
// visitor (visitor=true, or a token the state doesn't know) joins rooms and receives, but doesn't
// send. Each message sent is stored in the table chat_messages, which the chat-history endpoints
// (LiveApi) read.
package backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ServerSocket;

public class ChatServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static SocketIOServer server;
    private static int port;
    /** The backend whose state the chat reads: the one started last. */
    private static Backend backend;

    /** Starts the chat server once (it stays for later starts of the backend) and returns its port. */
    static synchronized int start(Backend b) throws IOException {
        backend = b;
        if (server != null) return port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setContext("/websocket");
        config.getSocketConfig().setReuseAddress(true);
        // Over polling, netty-socketio may hold a packet (an ack) till the client's next poll; a
        // ping each second brings one.
        config.setPingInterval(1000);
        server = new SocketIOServer(config);
        server.addEventListener("join_room", JsonNode.class, (client, data, ack) -> {
            String room = data.path("room_id").asText();
            client.joinRoom(room);
            ack(ack, "{\"code\":1,\"message\":\"ok\"}");
            State state = backend.state;
            synchronized (state) {
                JsonObject u = user(state, client);
                if (u == null) return;
                JsonObject ext = new JsonObject();
                ext.addProperty("id", u.get("id").getAsInt());
                ext.addProperty("name", u.get("name").getAsString());
                ext.addProperty("gravatar", u.get("gravatar").getAsString());
                ext.addProperty("loginTime", System.currentTimeMillis());
                JsonObject notice = notice(room, "l.sys.join", ext);
                notice.addProperty("from", u.get("id").getAsInt());
                notice.getAsJsonObject("payload").addProperty("msg", "加入直播间");
                server.getRoomOperations(room).sendEvent("message", client, node(notice));
            }
        });
        server.addEventListener("leave_room", JsonNode.class, (client, data, ack) -> {
            client.leaveRoom(data.path("leave_room").asText());
            ack(ack, "{\"code\":1,\"message\":\"ok\"}");
        });
        server.addEventListener("message", JsonNode.class, (client, data, ack) -> {
            State state = backend.state;
            synchronized (state) {
                ack(ack, send(state, client, JsonParser.parseString(data.toString()).getAsJsonObject()).toString());
            }
        });
        server.start();
        return port;
    }

    /**
     * Hangs up every socket: the apps of the tests before never close theirs, and left pinging
     * they slowed the server down till the later tests' messages timed out.
     */
    public static void hangUp() {
        for (SocketIOClient c : server.getAllClients()) c.disconnect();
    }

    /** A message from the socket's user: stored, handed to the room or to the target user's sockets; the answer is the ack. */
    private static JsonObject send(State state, SocketIOClient client, JsonObject in) {
        JsonObject answer = new JsonObject();
        JsonObject u = user(state, client);
        String chatType = in.get("chat_type").getAsString();
        String to = in.get("to").getAsString();
        JsonObject target = "chat".equals(chatType) ? state.user(Integer.parseInt(to)) : null;
        if (u == null || "chat".equals(chatType) && target == null) {
            answer.addProperty("status", "fail");
            answer.addProperty("message", u == null ? "请登录后发言" : "用户不存在");
            return answer;
        }
        String now = State.now();
        JsonObject sender = new JsonObject();
        sender.addProperty("name", u.get("name").getAsString());
        sender.addProperty("gravatar", u.get("gravatar").getAsString());
        JsonObject weichat = new JsonObject();
        weichat.addProperty("user_id", u.get("id").getAsInt());
        weichat.addProperty("data", now);
        weichat.add("user", sender);
        JsonObject ext = new JsonObject();
        ext.addProperty("target_id", to);
        if (target != null) {
            JsonObject targetUser = new JsonObject();
            targetUser.addProperty("name", target.get("name").getAsString());
            targetUser.addProperty("gravatar", target.get("gravatar").getAsString());
            ext.add("target_user", targetUser);
        }
        ext.add("weichat", weichat);
        JsonObject payload = new JsonObject();
        payload.addProperty("msg", in.get("msg").getAsString());
        payload.addProperty("msg_type", in.get("msg_type").getAsString());
        payload.add("ext", ext);
        JsonObject msg = new JsonObject();
        msg.addProperty("chat_type", chatType);
        msg.addProperty("from", u.get("id").getAsString());
        msg.addProperty("to", to);
        msg.addProperty("send_at", now);
        msg.add("payload", payload);
        state.insert("chat_messages", msg);
        msg.addProperty("msg_id", msg.get("id").getAsString());
        if (target == null) {
            server.getRoomOperations(to).sendEvent("message", client, node(msg));
        } else {
            for (SocketIOClient c : server.getAllClients()) {
                JsonObject cu = user(state, c);
                if (cu != null && cu.get("id").getAsString().equals(to)) c.sendEvent("message", node(msg));
            }
        }
        answer.addProperty("status", "success");
        answer.add("data", msg);
        return answer;
    }

    /**
     * Tells a live room that its section's stream changed: status is started, connected,
     * disconnected or finished. The live-section endpoints call it.
     */
    public static void streamStatus(int roomId, String status) {
        JsonObject ext = new JsonObject();
        ext.addProperty("status", status);
        JsonObject notice = notice(String.valueOf(roomId), "l.status.update", ext);
        notice.addProperty("to", roomId);
        server.getRoomOperations(String.valueOf(roomId)).sendEvent("message", node(notice));
    }

    private static JsonObject notice(String room, String type, JsonObject ext) {
        JsonObject payload = new JsonObject();
        payload.addProperty("msg_type", type);
        payload.add("ext", ext);
        JsonObject o = new JsonObject();
        o.addProperty("to", room);
        o.addProperty("chat_type", "livechat");
        o.addProperty("send_at", State.now());
        o.addProperty("msg_id", System.currentTimeMillis());
        o.add("payload", payload);
        return o;
    }

    /** The socket's user in the state now, or null for a visitor. */
    private static JsonObject user(State state, SocketIOClient client) {
        return state.userByToken(client.getHandshakeData().getSingleUrlParam("token"));
    }

    private static JsonNode node(JsonObject o) {
        try {
            return JSON.readTree(o.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void ack(AckRequest ack, String json) throws IOException {
        if (ack.isAckRequested()) ack.sendAckData(JSON.readTree(json));
    }
}
