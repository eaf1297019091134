/*
 * A stand-in for the display's system service, the device that OpenSDK sends every command to: it
 * runs on the big-screen display and can't be had here. One in-memory device, shared by all
 * instances: set commands store their value under the key their get pairs with, get commands are
 * answered from that store (or from the factory default) as fastjson JSON, other commands are only
 * recorded, and asynchronous ones are answered through their callback on the caller's thread. No
 * shell command is run and nothing is installed, removed, reset or powered off for real.
 * OpenSDK reaches it through -Drenvivex.sdk.service=displayservice.DisplayService.
 */
package displayservice;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.EventBusManager;
import com.renvivex.sdk.OpenSDK;
import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.command.SDKCommand;
import com.renvivex.sdk.internal.command.recorder.VideoRecorderAction;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKEntityResolution;
import com.renvivex.sdk.model.SDKHDMIOutFormat;
import com.renvivex.sdk.model.SDKIIpRemoteState;
import com.renvivex.sdk.model.SDKIrNotifyState;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.model.SDKPictureConfigurable;
import com.renvivex.sdk.model.SDKPictureInfo;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKUpgradeType;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DisplayService implements OpenSDK.Service {

    /** The reply field of each get whose reply class doesn't read "result". */
    private static final Map<String, String> FIELDS = new HashMap<>();
    private static final Map<String, Object> store = new HashMap<>();
    private static final Map<Integer, SDKPowerControlTask> tasks = new TreeMap<>();
    private static final List<String> log = new ArrayList<>();
    private static final Set<String> failing = new HashSet<>();
    private static int nextTaskId;

    static {
        String[] fields = ("GetSoundMode soundMode GetTotalVolumeMode mode GetSoundOutputType soundOutputType"
                + " GetLineOutSource lineOutSource GetToolBarState toolBarState GetIrNotifyState state"
                + " GetHDMIOutFormat format GetHdmiOutResolution resolution GetPowerState powerState"
                + " GetUsbItemList list GetUsbSource source GetPcBootStrategy pcBootStrategy GetPcHealth pcState"
                + " GetPcStatus pcStatus GetIIpRemoteStatus state GetResolutionInfo info PostVideoRecorderAction info"
                + " GetLauncherMode launcherMode GetPowerControlTask task").split(" ");
        for (int i = 0; i < fields.length; i += 2) {
            FIELDS.put(fields[i], fields[i + 1]);
        }
        reset();
    }

    /** Puts the device back to its factory state: the defaults below, no tasks, no log, no failures. */
    public static synchronized void reset() {
        store.clear();
        tasks.clear();
        log.clear();
        failing.clear();
        nextTaskId = 1;
        store.put("AudioProperty", 50);
        store.put("SoundMode", ISDKAudioHelper.SDKSoundMode.AMP_PEQ_STANDARD);
        store.put("TotalVolumeMode", ISDKAudioHelper.SDKTotalVolumeMode.NORMAL);
        store.put("SoundOutputType", ISDKAudioHelper.SDKSoundOutputType.INTERNAL);
        store.put("LineOutSource", ISDKAudioHelper.SDKLineOutSource.EARPHONE);
        store.put("ToolBarState", SDKToolBarState.SHOW);
        store.put("IrNotifyState", SDKIrNotifyState.ON);
        store.put("NoSignalTime", 10);
        store.put("PowerState", ISDKDeviceHelper.SDKPowerState.ON);
        store.put("HDMIOutFormat", SDKHDMIOutFormat.RGB);
        store.put("HdmiOutResolution", ISDKDeviceHelper.SDKHdmiOutResolution.RESOLUTION_AUTO);
        store.put("UsbSource", SDKUSBSource.ANDROID);
        store.put("UsbItemList", Arrays.asList(new SDKUsbItem(), new SDKUsbItem()));
        store.put("AirQualityValue", 35f);
        store.put("HumidityValue", 45f);
        store.put("CO2Value", 450);
        store.put("LuxSensorValue", 300);
        store.put("Temperature", "26");
        store.put("ScreenStatus", true);
        store.put("HdmiOut", true);
        store.put("WifiModule", true);
        store.put("PictureProperty", 50);
        store.put("Supported", true);
        store.put("PictureMode", ISDKPictureHelper.SDKPictureMode.PICTURE_NORMAL);
        Map<ISDKPictureHelper.SDKPictureMode, Boolean> modes = new EnumMap<>(ISDKPictureHelper.SDKPictureMode.class);
        for (ISDKPictureHelper.SDKPictureMode mode : ISDKPictureHelper.SDKPictureMode.values()) {
            modes.put(mode, true);
        }
        store.put("AllPictureModeEnable", modes);
        store.put("ColorTemp", ISDKPictureHelper.SDKColorTemp.MS_COLOR_TEMP_NATURE);
        store.put("ColorTempRGBValue", new int[] {128, 128, 128});
        store.put("Solution", ISDKPictureHelper.SDKSolution.SOLUTION_16_9);
        store.put("PictureInfo", new SDKPictureInfo());
        store.put("PictureConfigurable", new SDKPictureConfigurable());
        SDKEntityResolution resolution = new SDKEntityResolution();
        resolution.horizontal = 3840;
        resolution.vertical = 2160;
        store.put("ResolutionInfo", resolution);
        store.put("PanelType", 1);
        store.put("AutoLightSupported", true);
        store.put("PcBootStrategy", SDKPcBootStrategy.AUTO);
        store.put("PcHealth", new HardwareInfo());
        store.put("PcStatus", SDKPCStatus.ON);
        store.put("PcModule", true);
        store.put("IIpRemoteStatus", SDKIIpRemoteState.OFF);
        store.put("Mac", "02:00:00:00:00:01");
        store.put("CableNetworkConnected", true);
        store.put("MaxSupportedPowerControlTaskNumber", 8);
        store.put("LauncherMode", SDKLauncherMode.DEFAULT);
        for (String key : ("AndroidVersion BoardType BoardSN EdidChecksum EncryptedDeviceName Ep9461Version1 Ep9461Version2"
                + " Hdcp1 Hdcp2 Lvds MainCodeVersion McuVersion PanelVersion ProductVersion Ps175Version TouchVersion").split(" ")) {
            store.put(key, "stand-in " + key);
        }
    }

    /** Every command received since the last reset, as name[arguments]. */
    public static synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** Makes every later command of that name answer FAILED, with no fields. */
    public static synchronized void fail(String name) {
        failing.add(name);
    }

    @Override
    public synchronized SDKResponse call(SDKCommand command) {
        String name = command.getName();
        log.add(command.toString());
        if (failing.contains(name)) {
            return new SDKResponse(SDKResponse.Status.FAILED, null);
        }
        Object answer = answer(name, command.getArgs());
        Map<String, Object> reply = new HashMap<>();
        if (answer instanceof Reply) {
            reply = ((Reply) answer).fields;
        } else {
            reply.put(FIELDS.getOrDefault(name, "result"), answer);
        }
        return new SDKResponse(SDKResponse.Status.SUCCESS, JSON.toJSONString(reply));
    }

    @Override
    public void callAsync(SDKCommand command, ResponseCallback callback) {
        callback.onCall(call(command));
    }

    private Object answer(String name, Object[] args) {
        String base = name.replaceFirst("^(Get|Set|Is|Has|GET_|SET_)", "")
                .replaceFirst("Enabled$", "Enable").replaceFirst("Activated$", "Activation");
        switch (name) {
            case "ExecShellCommand":
            case "ExecShellCommandAsUser":
                // Recorded only: the output is empty and the exit status 0.
                SDKShellResult shell = new SDKShellResult();
                shell.message = "";
                return new Reply("shellResult", shell);
            case "PowerControlTask":
                if (args.length == 1) {
                    tasks.put(nextTaskId, (SDKPowerControlTask) args[0]);
                    return nextTaskId++;
                }
                return tasks.replace((Integer) args[0], (SDKPowerControlTask) args[1]) != null;
            case "GetPowerControlTask":
                return tasks.get(args[0]);
            case "RemovePowerControlTask":
                if (args.length == 0) {
                    tasks.clear();
                    return true;
                }
                return tasks.remove(args[0]) != null;
            case "GetAddedTaskIDs":
                return tasks.keySet().stream().mapToInt(Integer::intValue).toArray();
            case "SetColorTempRGBValue":
                store.put("ColorTempRGBValue." + store.get("ColorTemp"), new int[] {(int) args[0], (int) args[1], (int) args[2]});
                return true;
            case "PostVideoRecorderAction":
                return args[0] == VideoRecorderAction.GET_VR_IP ? store.get("VideoRecorderIP") : true;
            case "HARDWARE_TEST":
                return new byte[] {0}; // one status byte: 0, passed
            case "ImportGMS":
                return 0;
            case "UpgradeAll":
                return new Reply("upgradeType", SDKUpgradeType.ALL, "upgradeResult", SDKUpgradeResult.SUCCESS);
            case "UpgradeTouchAndMcu":
                return new Reply("upgradeType", SDKUpgradeType.TOUCH_AND_MCU, "upgradeResult", SDKUpgradeResult.SUCCESS);
            default:
        }
        if (name.startsWith("Upgrade")) {
            return new Reply("upgradeResult", SDKUpgradeResult.SUCCESS);
        }
        if (name.matches("(Get|Is|Has|GET_).*")) {
            String key = base;
            for (Object arg : args) {
                key += "." + arg;
            }
            return store.containsKey(key) ? store.get(key) : store.get(base);
        }
        if (name.matches("(Set|SET_).*")) {
            // A leading enum picks which one of a family is set; the value follows it. A second
            // flag, as in (lock, resetWhenBoot), stays in the log only.
            boolean family = args.length > 1 && args[0] instanceof Enum;
            String key = family ? base + "." + args[0] : base;
            store.put(key, args[family ? 1 : 0]);
            if (key.equals("Mute") || key.equals("AudioProperty.VOLUME")) {
                EventBusManager.getInstance().post(new OSEvent.VolumeChanged());
            }
        }
        return true;
    }

    /** A reply with fields of its own. */
    private static final class Reply {
        final Map<String, Object> fields = new HashMap<>();

        Reply(Object... namesAndValues) {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                fields.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        }
    }
}
