/*
 * Finds the Action classes declared in the app manifest meta-data, creates one instance of each,
 * and routes events to them by action name or by ability. init must run before any send or lookup,
 * because it fills the name-to-action map, the per-ability priority maps and the optional pipeline
 * maps. send runs an action's init on first use. When send gets a listener, it stores that
 * listener under a fresh receive id; the action passes the id back through receive until
 * receiveComplete drops it. report sends an event to listeners registered for the action name
 * first, then to those registered for the ability.
 */
package com.dravavio.action;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ActionManager {
    /**
     * Created eagerly; every getInstance caller shares this one instance and its maps.
     */
    private static ActionManager instance = new ActionManager();
    /**
     * incrementAndGet is used, so the first receive id handed out is 1.
     */
    private static final AtomicInteger RECEIVE_ID = new AtomicInteger(0);
    private Context context;
    private final Map<String, Action> allActionMap = new HashMap<>();
    private final Map<String, InputPipeline> actionInputPipelineMap = new HashMap<>();
    private final Map<String, OutputPipeline> actionOutputPipelineMap = new HashMap<>();
    /**
     * For each ability, a TreeMap from priority to action name, sorted ascending, so its last
     * entry is the ability's default action.
     */
    private final Map<String, TreeMap<Integer, String>> actionAbilityMap = new HashMap<>();
    /**
     * Names of actions whose init has already run, guarded by its own monitor in checkActionInit.
     */
    final Set<String> initActions = new HashSet<>();
    /**
     * Pending send listeners, keyed by the string receive id passed to Action.onEvent.
     */
    final Map<String, ReceiveBackup> receiveMap = new HashMap<>();
    private final Map<String, Set<OnActionListener>> byAbilityListenerMap = new HashMap<>();
    private final Map<String, Set<OnActionListener>> byNameListenerMap = new HashMap<>();

    public static ActionManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        init(context, new HashMap<String, Integer>());
    }

    /**
     * The priority map lets callers give an action an explicit priority; a higher value sorts it
     * later in its ability's TreeMap and so makes it the default. An exception from the package
     * lookup or from creating an instance is printed and ends the method, so only the actions
     * already processed stay registered.
     */
    public void init(Context context, Map<String, Integer> actionPriorityMap) {
        this.context = context;

        try {
            Collection<String> actionClassPaths = getAllActionClassPath(context);
            //用LinkedHashSet保证顺序
            Set<Class<? extends Action>> actionClassSet = new LinkedHashSet<>(actionClassPaths.size());
            for (String actionClassPath : actionClassPaths) {
                try {
                    // A class that fails to load is printed and skipped, so the other declared
                    // actions still load.
                    Class<?> actionClass = context.getClassLoader().loadClass(actionClassPath);
                    // Keeps only concrete classes assignable to Action.
                    if (!(actionClass.isInterface() || Modifier.isAbstract(actionClass.getModifiers()) || !Action.class.isAssignableFrom(actionClass))) {
                        actionClassSet.add((Class<? extends Action>) actionClass);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            //创建实例
            for (Class<? extends Action> actionClass : actionClassSet) {
                //noinspection unchecked
                Action action = newClassInstance(actionClass);

                // Two actions with the same name overwrite each other here, and the one processed
                // later wins.
                allActionMap.put(action.getName(), action);
                if (!actionAbilityMap.containsKey(action.getAbility())) {
                    actionAbilityMap.put(action.getAbility(), new TreeMap<Integer, String>());
                }

                // The default priority is the negated absolute hash of the name. For example, a
                // name hashing to 12345 gets -12345, which sorts below any positive override.
                // Actions in one ability with equal priority share a key, so the later name
                // replaces the earlier one.
                int priority = 0 - Math.abs(action.getName().hashCode());
                if (actionPriorityMap.containsKey(action.getName())) {
                    priority = actionPriorityMap.get(action.getName());
                }
                actionAbilityMap.get(action.getAbility()).put(priority, action.getName());

                // Pipelines are built once per action during init; a null result means the action
                // gets no entry, and the containAction pipeline checks return false for it.
                InputPipeline inputPipeline = action.createInputPipeline();
                if (inputPipeline != null) {
                    actionInputPipelineMap.put(action.getName(), inputPipeline);
                }
                OutputPipeline outputPipeline = action.createOutputPipeline();
                if (outputPipeline != null) {
                    actionOutputPipelineMap.put(action.getName(), outputPipeline);
                }
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects each meta-data key whose value equals the ActionDeclare string resource, treating
     * the key as a fully qualified class name. Gives an empty set when the application has no
     * meta-data.
     */
    private Collection<String> getAllActionClassPath(Context context) throws PackageManager.NameNotFoundException {
        Set<String> actionClassPathSet = new HashSet<>();
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (info.metaData != null) {
            Set<String> classPathSet = info.metaData.keySet();
            //过滤出Action声明
            for (String classPath : classPathSet) {
                if (context.getString(R.string.ActionDeclare).equals(info.metaData.get(classPath))) {
                    actionClassPathSet.add(classPath);
                }
            }
        }
        return actionClassPathSet;
    }

    /**
     * 使用Class来创建实例
     *
     * @param clazz Class
     * @return instance
     */
    public static <T> T newClassInstance(Class<? extends T> clazz) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // Needs a no-argument constructor; setAccessible allows a private one.
        Constructor<? extends T> cons = clazz.getDeclaredConstructor();
        cons.setAccessible(true);
        return cons.newInstance();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Targets the ability's default action; for an unknown ability the name is null, so the full
     * overload finds no action and throws.
     */
    public Object send(String ability, String event, Object reportData) {
        return send(ability, getDefaultActionName(ability), event, reportData);
    }

    public Object send(String ability, String actionName, String event, Object reportData) {
        return send(ability, actionName, event, reportData, null);
    }

    /**
     * Throws a RuntimeException naming the ability when no action has this name. With a listener,
     * a new receive id is passed to onEvent so the action can call receive and later
     * receiveComplete; without one the id is null. Returns whatever onEvent returns.
     */
    public Object send(String ability, String actionName, String event, Object data, OnActionListener listener) {
        Action action = allActionMap.get(actionName);
        if (action != null) {
            checkActionInit(action);
        }
        else
            throw new RuntimeException("No " + ability);

        String receiveId = null;
        if (listener != null) {
            receiveId = String.valueOf(nextReceiveId());
            receiveMap.put(receiveId, new ReceiveBackup(ability, actionName, listener));
        }
        return action.onEvent(event, data, receiveId);
    }

    /**
     * Calls Action.init at most once per action name, holding the initActions lock so two
     * concurrent first sends cannot both initialise it.
     */
    private void checkActionInit(Action action) {
        synchronized (initActions) {
            if (!initActions.contains(action.getName())) {
                if (!initActions.contains(action.getName())) {
                    action.init();
                    initActions.add(action.getName());
                }
            }
        }
    }

    private static int nextReceiveId() {
        return RECEIVE_ID.incrementAndGet();
    }

    /**
     * Unknown or completed ids are ignored; the entry is kept, so an action can deliver several
     * events before calling receiveComplete.
     */
    public void receive(String receiveId, String event, Object data) {
        if (receiveMap.containsKey(receiveId)) {
            ReceiveBackup receiveBackup = receiveMap.get(receiveId);
            receiveBackup.listener.onAction(receiveBackup.ability, receiveBackup.name, event, data);
        }
    }

    public void receiveComplete(String receiveId) {
        if (receiveMap.containsKey(receiveId)) {
            receiveMap.remove(receiveId);
        }
    }

    /**
     * Each listener set is copied under its lock and called outside it, so a listener may register
     * or unregister during its callback.
     */
    public void report(String ability, String actionName, String event, Object data) {
        List<OnActionListener> nameListeners = new ArrayList<>();
        synchronized (byNameListenerMap) {
            if (byNameListenerMap.containsKey(actionName)) {
                nameListeners.addAll(byNameListenerMap.get(actionName));
            }
        }
        for (OnActionListener listener : nameListeners) {
            listener.onAction(ability, actionName, event, data);
        }

        List<OnActionListener> abilityListeners = new ArrayList<>();
        synchronized (byAbilityListenerMap) {
            if (byAbilityListenerMap.containsKey(ability)) {
                abilityListeners.addAll(byAbilityListenerMap.get(ability));
            }
        }
        for (OnActionListener listener : abilityListeners) {
            listener.onAction(ability, actionName, event, data);
        }
    }

    /**
     * The listeners are held in a HashSet, so registering the same listener twice for one ability
     * still notifies it once per report.
     */
    public void registerReportListenerByAbility(String ability, OnActionListener listener) {
        synchronized (byAbilityListenerMap) {
            if (!byAbilityListenerMap.containsKey(ability)) {
                byAbilityListenerMap.put(ability, new HashSet<OnActionListener>());
            }
            byAbilityListenerMap.get(ability).add(listener);
        }
    }

    public void unregisterReportListenerByAbility(String ability, OnActionListener listener) {
        synchronized (byAbilityListenerMap) {
            if (byAbilityListenerMap.containsKey(ability)) {
                byAbilityListenerMap.get(ability).remove(listener);
            }
        }
    }

    public void registerReportListenerByAction(String actionName, OnActionListener listener) {
        synchronized (byNameListenerMap) {
            if (!byNameListenerMap.containsKey(actionName)) {
                byNameListenerMap.put(actionName, new HashSet<OnActionListener>());
            }
            byNameListenerMap.get(actionName).add(listener);
        }
    }

    public void unregisterReportListenerByAction(String actionName, OnActionListener listener) {
        synchronized (byNameListenerMap) {
            if (byNameListenerMap.containsKey(actionName)) {
                byNameListenerMap.get(actionName).remove(listener);
            }
        }
    }

    public boolean containAbility(String ability) {
        return actionAbilityMap.containsKey(ability);
    }

    public boolean containAction(String actionName) {
        return allActionMap.containsKey(actionName);
    }

    /**
     * Returns the highest-priority name for the ability, or null if the ability is unknown.
     */
    public String getDefaultActionName(String ability) {
        if (actionAbilityMap.containsKey(ability)) {
            Map.Entry<Integer, String> actionNameEntry = getLastEntry(actionAbilityMap.get(ability));
            return actionNameEntry == null ? null : actionNameEntry.getValue();
        }
        return null;
    }

    /**
     * Names come back in ascending priority, so the default action is last; an unknown ability
     * gives an empty list.
     */
    public List<String> getAllActionNames(String ability) {
        if (actionAbilityMap.containsKey(ability)) {
            return new ArrayList<>(actionAbilityMap.get(ability).values());
        }
        return new ArrayList<>();
    }

    public boolean containActionInputPipeline(String actionName) {
        return actionInputPipelineMap.containsKey(actionName);
    }

    public boolean containActionOutputPipeline(String actionName) {
        return actionOutputPipelineMap.containsKey(actionName);
    }

    public InputPipeline getActionInputPipeline(String actionName) {
        return actionInputPipelineMap.get(actionName);
    }

    public OutputPipeline getActionOutputPipeline(String actionName) {
        return actionOutputPipelineMap.get(actionName);
    }

    private <K, V> Map.Entry<K, V> getFirstEntry(Map<K, V> map) {
        if (map == null || map.isEmpty()) return null;
        final List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        return entries.get(0);
    }

    /**
     * Copies the entries into a list to reach the last one in iteration order, which for a TreeMap
     * is the largest key.
     */
    private <K, V> Map.Entry<K, V> getLastEntry(Map<K, V> map) {
        if (map == null || map.isEmpty()) return null;
        final List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        return entries.get(map.size() - 1);
    }

    /**
     * Keeps the ability and action name that belong to a send listener, so receive can pass them
     * back to it.
     */
    class ReceiveBackup {
        String ability;
        String name;
        OnActionListener listener;

        public ReceiveBackup(String ability, String name, OnActionListener listener) {
            this.ability = ability;
            this.name = name;
            this.listener = listener;
        }
    }
}
