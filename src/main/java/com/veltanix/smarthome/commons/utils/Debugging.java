package com.veltanix.smarthome.commons.utils;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Class defining debugging constants.
 */
public class Debugging
{
    public static final boolean LOG_TAG = false;
    public static final boolean DEBUG_EVENT_BUS_NO_SUBSCRIBER_EVENTS = false;
    public static final boolean DEBUG_EVENT_BUS_NO_SUBSCRIBER_MESSAGES = false;
    public static final boolean DEBUG_ICS2000_NETWORK_INFO = true;
    public static final boolean DEBUG_ICS2000_MESSAGES_AS_HEX_STRINGS = false;
    /**
     * Filled once in the static block and only read afterwards; lookups compare without regard to
     * case.
     */
    private static final List<String> developerEmailAddresses;

    static
    {
        developerEmailAddresses = new ArrayList<>();
        developerEmailAddresses.add("developer01@mail.example");
        developerEmailAddresses.add("developer02@mail.example");
        developerEmailAddresses.add("developer03@mail.example");
        developerEmailAddresses.add("developer04@mail.example");
        developerEmailAddresses.add("developer05@mail.example");
        developerEmailAddresses.add("developer06@mail.example");
        developerEmailAddresses.add("developer07@mail.example");
        developerEmailAddresses.add("developer08@mail.example");
        developerEmailAddresses.add("developer09@mail.example");
        developerEmailAddresses.add("developer10@mail.example");
        developerEmailAddresses.add("developer11@mail.example");
        developerEmailAddresses.add("developer12@mail.example");
        developerEmailAddresses.add("developer13@mail.example");
        developerEmailAddresses.add("developer14@mail.example");
        developerEmailAddresses.add("developer15@mail.example");
        developerEmailAddresses.add("developer16@mail.example");
        developerEmailAddresses.add("developer17@mail.example");
        developerEmailAddresses.add("developer18@mail.example");
        developerEmailAddresses.add("developer19@mail.example");
        developerEmailAddresses.add("developer20@mail.example");
        developerEmailAddresses.add("developer21@mail.example");
        developerEmailAddresses.add("developer22@mail.example");
        developerEmailAddresses.add("developer23@mail.example");
        developerEmailAddresses.add("developer24@mail.example");
        developerEmailAddresses.add("developer25@mail.example");
        developerEmailAddresses.add("developer26@mail.example");
        developerEmailAddresses.add("developer27@mail.example");
        developerEmailAddresses.add("developer28@mail.example");
        developerEmailAddresses.add("developer29@mail.example");
        developerEmailAddresses.add("developer30@mail.example");
        developerEmailAddresses.add("developer31@mail.example");
        developerEmailAddresses.add("developer32@mail.example");
        developerEmailAddresses.add("developer33@mail.example");
        developerEmailAddresses.add("developer34@mail.example");
    }

    /**
     * Returns true if the current account belongs to a developer with extended capabilities.
     * @return True if the current account belongs to a developer with extended capabilities.
     */

    public static boolean isSuperDeveloper()
    {
        // Unlike isDeveloper(), this checks neither hasSmartHomeContext nor a null account, so it
        // throws if either is missing. Each address listed here also appears in the developer
        // list.
        return "developer18@mail.example".equalsIgnoreCase(ApplicationContext.getInstance().getSmartHomeContext().getAccount().getEmail()) ||
                "developer33@mail.example".equalsIgnoreCase(ApplicationContext.getInstance().getSmartHomeContext().getAccount().getEmail()) ||
                "developer07@mail.example".equalsIgnoreCase(ApplicationContext.getInstance().getSmartHomeContext().getAccount().getEmail());
    }

    /**
     * Returns true if this app is being run for the current developer.
     * @return True if this app is being run for the current developer.
     */

    public static boolean isDeveloper()
    {
        boolean developer = false;

        // The context may not exist yet, for example before login, and then the result is false.
        if(ApplicationContext.getInstance().hasSmartHomeContext())
        {
            SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();

            // hasSmartHomeContext is checked again here, and the context and account are
            // null-checked, before the email is compared.
            developer = ApplicationContext.getInstance().hasSmartHomeContext() && smartHomeContext != null
                    && smartHomeContext.getAccount() != null
                    && isDeveloper(smartHomeContext.getAccount().getEmail());
        }

        return developer;
    }

    /**
     * Returns true if the specified email address is registered for a developer.
     * @param email The email address to check.
     * @return True if the specified email address is registered for a developer.
     */

    public static boolean isDeveloper(String email)
    {
        // Linear scan of 34 entries; a null email never matches, since equalsIgnoreCase returns
        // false for null.
        for(String development : developerEmailAddresses)
        {
            if(development.equalsIgnoreCase(email))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Class defining boolean flags used to enable and disable features of the application.
     */

    public static class Features
    {
        public static final boolean DISPLAY_CONNECTION_STATUS = true;
        public static final boolean ENABLE_SERVER_SELECTION = true;
        public static final boolean ADVANCED_LOGGING = true;
    }
}
