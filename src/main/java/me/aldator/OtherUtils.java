/*
 * Reads menu names, each menu's server keys, and each server's host and port from the plugin's
 * menus configuration, then checks whether such an address accepts a TCP connection. A caller
 * lists menus, then a menu's servers, builds an address for one server and passes it to isOnline.
 */
package me.aldator;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class OtherUtils {
    static boolean isOnline(InetSocketAddress address) {
        try {
            Socket s = new Socket();
            // No timeout is given, so this can block until the system's own connect attempt ends;
            // a refused or unreachable host throws IOException and yields false.
            s.connect(address);
            s.close();
            return true;
        } catch (NumberFormatException e) {
            return false;
        } catch (UnknownHostException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    static ArrayList<String> getMenusList() {
        ArrayList<String> menus = new ArrayList<>();
        // getKeys(false) returns only direct children, so keys nested deeper under a menu are not
        // listed.
        for (String allmenu : MenuMain.getInstance().menusConfig.getConfigurationSection("menus").getKeys(false)) {
            menus.add(allmenu);
        }
        return menus;
    }

    static ArrayList<String> getServerList(String menu) {
        ArrayList<String> servers = new ArrayList<>();
        for (String allserv : MenuMain.getInstance().menusConfig.getConfigurationSection("menus." + menu + ".servers").getKeys(false)) {
            servers.add(allserv);
        }
        return servers;
    }

    static InetSocketAddress getInetAddress(String server, String menu) {
        // For server hub in menu lobby this reads menus.lobby.servers.hub.ip and .port; the
        // constructor tries to resolve the host, and an unresolved one makes connect throw
        // UnknownHostException, so isOnline reports false.
        InetSocketAddress address = new InetSocketAddress(MenuMain.getInstance().menusConfig.getString("menus." + menu + ".servers." + server + ".ip"),
                MenuMain.getInstance().menusConfig.getInt("menus." + menu + ".servers." + server + ".port"));
        return address;
    }
}
