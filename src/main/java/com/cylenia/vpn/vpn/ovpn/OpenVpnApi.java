/*
 * Starts an OpenVPN tunnel from config text. The text is parsed into a VpnProfile and checked,
 * then given the credentials and the allowed-app list from Preferences. The profile is written to
 * the app's private storage and handed to VPNLaunchHelper. A parse or check failure becomes a
 * RemoteException carrying the parser's message or the check's text. A failure to save is logged
 * through VpnStatus and rethrown as a RuntimeException, so the launch is not reached.
 */
package com.cylenia.vpn.vpn.ovpn;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cylenia.vpn.utils.Preferences;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.HashSet;

import cylenia.vpn.R;

public class OpenVpnApi {

    public static void startVpn(final Context context, String config, String vpnName, String userName,
                                String userPassword) throws RemoteException {
        if (TextUtils.isEmpty(config)) throw new RemoteException("config is empty");
        VpnProfile vp;
        ConfigParser cp = new ConfigParser();
        try {
            cp.j(new StringReader(config));
            vp = cp.d();
            vp.p = true;
            vp.b = vpnName;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            throw new RemoteException(e.getMessage());
        }

        // The check returns a string resource id. Anything but R.string.no_error_found stops the
        // start, with that resource's text as the message.
        if (vp.a(context) != R.string.no_error_found) throw new RemoteException(context.getString(vp.a(context)));
        vp.V = context.getPackageName();

        vp.w = userName;
        vp.v = userPassword;

        // Restrict the tunnel to the apps chosen in the settings
        HashSet allowedApps = new HashSet<>(Preferences.getAllowedApps());
        // An empty allowed-app list leaves the profile as parsed.
        if (allowedApps.size() > 0) {
            vp.T = true;
            vp.S.addAll(allowedApps);
        }

        vp.d0 = true;
        ProfileManager.d = vp;

        int profileVersion = vp.Z;
        ++profileVersion;
        vp.Z = profileVersion;
        // vp.d0 was set to true just above, so the name is always temporary-vpn-profile.vp and
        // each start overwrites the file from the last one.
        String filename = vp.m0.toString() + ".vp";
        if (vp.d0)
            filename = "temporary-vpn-profile" + ".vp";


        try {
            // MODE_PRIVATE replaces any existing file. close sits in finally so the stream is
            // closed even when writeObject throws.
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
            try {
                out.writeObject(vp);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            VpnStatus.j("saving VPN profile", e);
            throw new RuntimeException(e);
        }

        VPNLaunchHelper.a(context, vp);
    }
}
