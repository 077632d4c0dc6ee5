/*
 * get first looks the type's name up in CommandHistory and, on a miss for a type that has a
 * factory in IMPLEMENTATIONS, builds the instance under a class-wide lock, stores it and returns
 * it. Later calls find it there without taking the lock.
 */
package provider;

import com.drarezo.im.api.manager.AndroidManager;
import com.drarezo.im.api.manager.AudioManager;
import com.drarezo.im.api.manager.ChatManager;
import com.drarezo.im.api.manager.EventManager;
import com.drarezo.im.api.manager.FileManager;
import com.drarezo.im.api.manager.GroupManager;
import com.drarezo.im.api.manager.LogManager;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.manager.MiXinManager;
import com.drarezo.im.api.manager.MmkvManager;
import com.drarezo.im.api.manager.NonTraceManager;
import com.drarezo.im.api.manager.SessionManager;
import com.drarezo.im.api.manager.SettingManager;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.manager.SqManager;
import com.drarezo.im.api.manager.TidManager;
import com.drarezo.im.api.manager.TrafficManager;
import com.drarezo.im.api.manager.UserManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.im.AndroidManagerImpl;
import app.im.AudioRecordPlayer;
import app.im.CacheSettings;
import app.im.EventPublisher;
import app.im.FileManagerImpl;
import app.im.LoginLogManager;
import app.im.MessageManagerImpl;
import app.im.MessageSender;
import app.im.MiXinManagerImpl;
import app.im.MmkvManagerImpl;
import app.im.NonTraceManagerImpl;
import app.im.SessionManagerImpl;
import app.im.SidManagerImpl;
import app.im.SqManagerImpl;
import app.im.TeamManagerImpl;
import app.im.TidManagerImpl;
import app.im.TrafficManagerImpl;
import app.im.UserManagerImpl;
import registry.CommandHistory;

/**
 * Hands out the IM core's managers by type. Each is built on first use and kept in
 * CommandHistory until ModuleCacheCleaner drops it; a type with no implementation here (a client
 * that its owner puts into CommandHistory) is only looked up.
 */
public final class ManagerProvider {

    /**
     * Filled once in the static initializer and only read afterwards; class initialization makes
     * those entries visible to every thread that calls get.
     */
    private static final Map<Class<?>, Callable<Object>> IMPLEMENTATIONS = new HashMap<>();

    static {
        IMPLEMENTATIONS.put(AndroidManager.class, AndroidManagerImpl::new);
        IMPLEMENTATIONS.put(AudioManager.class, AudioRecordPlayer::new);
        IMPLEMENTATIONS.put(ChatManager.class, MessageSender::new);
        IMPLEMENTATIONS.put(EventManager.class, EventPublisher::new);
        IMPLEMENTATIONS.put(FileManager.class, FileManagerImpl::new);
        // Keys are the interfaces that callers ask for, so get(GroupManager.class) builds a
        // TeamManagerImpl; the lookup is by exact class, so asking for an implementation class or
        // a subinterface finds no factory.
        IMPLEMENTATIONS.put(GroupManager.class, TeamManagerImpl::new);
        IMPLEMENTATIONS.put(LogManager.class, LoginLogManager::new);
        IMPLEMENTATIONS.put(MessageManager.class, MessageManagerImpl::new);
        IMPLEMENTATIONS.put(MiXinManager.class, MiXinManagerImpl::new);
        IMPLEMENTATIONS.put(MmkvManager.class, MmkvManagerImpl::new);
        IMPLEMENTATIONS.put(NonTraceManager.class, NonTraceManagerImpl::new);
        IMPLEMENTATIONS.put(SessionManager.class, SessionManagerImpl::new);
        IMPLEMENTATIONS.put(SettingManager.class, CacheSettings::new);
        IMPLEMENTATIONS.put(SidManager.class, SidManagerImpl::new);
        IMPLEMENTATIONS.put(SqManager.class, SqManagerImpl::new);
        IMPLEMENTATIONS.put(TidManager.class, TidManagerImpl::new);
        IMPLEMENTATIONS.put(TrafficManager.class, TrafficManagerImpl::new);
        IMPLEMENTATIONS.put(UserManager.class, UserManagerImpl::new);
    }

    private ManagerProvider() {
    }

    public static <T> T get(Class<T> cls) {
        Object manager = CommandHistory.get(cls.getName());
        Callable<Object> implementation = IMPLEMENTATIONS.get(cls);
        // A type without a factory returns whatever CommandHistory holds, which may be null.
        if (manager == null && implementation != null) {
            synchronized (ManagerProvider.class) {
                // Read again under the lock, so two threads that both missed above build only one
                // instance; puts into CommandHistory from outside this class do not take this
                // lock.
                manager = CommandHistory.get(cls.getName());
                if (manager == null) {
                    try {
                        manager = implementation.call();
                    } catch (Exception e) {
                        // Nothing is stored on failure, so the next get tries the constructor
                        // again.
                        throw new IllegalStateException("Cannot create " + cls.getName(), e);
                    }
                    // Stored before the lock is released, so a thread waiting on the lock finds it
                    // on its re-read.
                    CommandHistory.put(cls.getName(), manager);
                }
            }
        }
        // cast passes null through and throws ClassCastException if an object of another type was
        // stored under this name.
        return cls.cast(manager);
    }
}
