/*
 * Holds the display state for the security control screen and can be serialized. update recomputes
 * every field from a SecurityModule, and the setters override single fields afterwards. Only
 * setProgress notifies observers, by posting a WalkoutTimeChangedEvent through SimpleObservable.
 * The field setters and update change state without posting anything.
 */
package com.veltanix.smarthome.ics2000.features.security;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;

import java.io.Serializable;

public class SecurityControlViewModel extends SimpleObservable implements Serializable
    {
    /**
     * One event instance is reused for every post, so an observer that keeps it will see later
     * progress values.
     */
    private WalkoutTimeChangedEvent walkoutTimeChangedEvent = new WalkoutTimeChangedEvent();
    private boolean isArmed;
    private String status;
    private String description;
    private boolean isProgressBarVisible;
    private boolean isProgressBarIndeterminate;
    private boolean isResolveButtonVisible;

    public static class WalkoutTimeChangedEvent implements Serializable
        {
        private int progress;

        public int getProgress()
            {
            return progress;
            }

        public void setProgress(int progress)
            {
            this.progress = progress;
            }
        }

    public void update(SecurityModule module)
        {
        ApplicationContext context = ApplicationContext.getInstance();
        isArmed = !module.isDisarmed();
        SecurityState state = module.getSecurityState();
        int desc = state.getDescription();
        status = context.getString(state.getTitle());
        // A description resource of 0 means there is no description, and it becomes null instead
        // of being looked up.
        description = desc == 0 ? null : context.getString(desc);
        // Worked case: PRE_WALKOUT shows an indeterminate bar, and WALKOUT shows a determinate bar
        // driven by setProgress. Every other state hides the bar, even though it stays flagged
        // indeterminate.
        isProgressBarVisible = state == SecurityState.PRE_WALKOUT || state == SecurityState.WALKOUT;
        isProgressBarIndeterminate = state != SecurityState.WALKOUT;
        // update always hides the resolve button, so any earlier setResolveButtonVisible(true) is
        // lost on the next update.
        isResolveButtonVisible = false;
        }

    public boolean isArmed()
        {
        return isArmed;
        }

    public void setArmed(boolean armed)
        {
        isArmed = armed;
        }

    public String getStatus()
        {
        return status;
        }

    public void setStatus(String status)
        {
        this.status = status;
        }

    public String getStatusDescription()
        {
        return description;
        }

    public void setStatusDescription(String statusDescription)
        {
        description = statusDescription;
        }

    public boolean isProgressBarVisible()
        {
        return isProgressBarVisible;
        }

    public void setProgressBarVisibility(boolean progressBarVisible)
        {
        isProgressBarVisible = progressBarVisible;
        }

    public boolean isProgressBarIndeterminate()
        {
        return isProgressBarIndeterminate;
        }

    public void setProgressBarIndeterminate(boolean indeterminate)
        {
        isProgressBarIndeterminate = indeterminate;
        }

    /**
     * Mutates the shared event and then posts it, so the value must be set before post.
     */
    public void setProgress(int progress)
        {
        walkoutTimeChangedEvent.setProgress(progress);
        post(walkoutTimeChangedEvent);
        }

    public boolean isResolveButtonVisible()
        {
        return isResolveButtonVisible;
        }

    public void setResolveButtonVisible(boolean resolveButtonVisible)
        {
        isResolveButtonVisible = resolveButtonVisible;
        }
    }
