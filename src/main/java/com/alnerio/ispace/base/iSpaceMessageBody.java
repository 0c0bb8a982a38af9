package com.alnerio.ispace.base;

/**
 * Bodies that Gson writes out as message_body; each field name is the wire key.
 */
public class iSpaceMessageBody
{

    /**
     * 2048 register: name (base64), password (md5 hex), email.
     */
    public static class RegisterMessage
    {
        private String name;
        private String password;
        private String email;

        public void setName(String name)
        {
            this.name = name;
        }

        public void setPassword(String password)
        {
            this.password = password;
        }

        public void setEmail(String email)
        {
            this.email = email;
        }
    }

    /**
     * 2051 device list of the user; dev_type 1 as in the hand-built 2051 bodies.
     */
    public static class UpdateDevMessage
    {
        private int uid;
        private int dev_type;

        public UpdateDevMessage(int uid)
        {
            this.uid = uid;
            dev_type = 1;
        }
    }

    /**
     * 2052 one alarm of a device.
     */
    public static class SetAlarmMessage
    {
        private String dev_sn;
        private iSpaceAlarmInfo alarm_info;

        public SetAlarmMessage(String dev_sn, iSpaceAlarmInfo alarm_info)
        {
            this.dev_sn = dev_sn;
            this.alarm_info = alarm_info;
        }
    }

    /**
     * 2053 state (FM list) of a device.
     */
    public static class BindDevMessage
    {
        private String dev_sn;
        private int uid;

        public BindDevMessage(String dev_sn, int uid)
        {
            this.dev_sn = dev_sn;
            this.uid = uid;
        }
    }

    /**
     * 2087 voice message to a device: file id, duration (s), receiver, text, type (0 now, 1
     * scheduled) and the scheduled time.
     */
    public static class upChatToServices
    {
        private int fid;
        private int dur;
        private String to;
        private String text;
        private int type;
        private int time;

        public upChatToServices(int fid, int dur, String to, String text, int type, int time)
        {
            this.fid = fid;
            this.dur = dur;
            this.to = to;
            this.text = text;
            this.type = type;
            this.time = time;
        }
    }

    /**
     * 2090 delete chat: type (0 the whole conversation, 1 one message), fid of the message, the
     * device sn.
     */
    public static class deleteChat
    {
        private int type;
        private int fid;
        private String dev_sn;

        public deleteChat(int type, int fid, String dev_sn)
        {
            this.type = type;
            this.fid = fid;
            this.dev_sn = dev_sn;
        }
    }
}
