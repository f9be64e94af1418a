/*
 * Discovers classic Bluetooth devices for the proximity scanner and reports each one through the
 * base adapter's found-device path with a hashed address. The constructor fetches the system
 * adapter on the looper thread. startScan then schedules discovery, and a timed stopScan cancels
 * it after the configured number of seconds. A broadcast receiver, attached by registerListener,
 * feeds handleBroadcast. That method reports found devices, refreshes the bonded set when
 * discovery starts, and attaches or detaches the receiver on Bluetooth power and headset audio
 * changes. When discovery cannot start or stays running, powerCycleAdapter turns the radio off and
 * on again on the looper thread.
 */
package com.brivovan.sdk.proximity.impl.component.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.component.AsyncExecutor;
import com.brivovan.sdk.proximity.impl.component.NAProximityPreferences;
import com.brivovan.sdk.proximity.impl.component.Notifications;
import com.brivovan.sdk.proximity.impl.component.ScanManager;
import com.brivovan.sdk.util.Logger;
import com.brivovan.sdk.util.MACUtil;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NABluetoothStandardAdapter extends NABaseAdapter implements ScanManager.ScanBinder {
	
    private static final Logger LOG = new Logger(NABluetoothStandardAdapter.class);
    /**
     * Process-wide handle set by setInstance and cleared by onDestroy; get returns null outside
     * that window.
     */
    private static NABluetoothStandardAdapter instance;
    /**
     * Every action here is added to the one filter built in registerListener, so a new action also
     * needs a case in handleBroadcast or it falls to the default branch and is only logged.
     */
    private static final String[] BLUETOOTH_ACTIONS = {
        BluetoothDevice.ACTION_FOUND,
        BluetoothAdapter.ACTION_STATE_CHANGED,
        BluetoothDevice.ACTION_ACL_CONNECTED,
        BluetoothDevice.ACTION_ACL_DISCONNECTED,
        BluetoothAdapter.ACTION_DISCOVERY_STARTED,
        BluetoothAdapter.ACTION_DISCOVERY_FINISHED,
        "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED"
        
    };
    private BluetoothAdapter bluetoothAdapter;
    /*
     * Bonded devices, refreshed when discovery starts; only these are reported on ACL connect/disconnect.
     */
    private static Set<BluetoothDevice> bondedDevices = Collections.emptySet();
    /**
     * Counts scheduled starts that found discovery already running; startScan resets it after the
     * power cycle it triggers.
     */
    private AtomicInteger failedScanCount = new AtomicInteger(0);
    /**
     * Keeps registerListener from registering the same receiver twice; unregisterListener clears
     * it whether or not the unregister call succeeds.
     */
    private boolean receiverRegistered = false;
    private boolean powerCycling = false;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            handleBroadcast(intent);
        }
    };

	public NABluetoothStandardAdapter(Context context) {
        super(context, true);
        // The adapter is obtained on the looper thread.
        AsyncExecutor.get().runOnLooper(new Runnable() {
            @Override
            public void run() {
            	// From API 18 the adapter comes from BluetoothManager, below that from the static
            	// default; either yields null on hardware without Bluetooth. Until this task runs
            	// the field stays null, so hasHardware returns false and startScan and stopScan
            	// skip their work.
            	bluetoothAdapter = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    ? ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                    : BluetoothAdapter.getDefaultAdapter();
                // Counted down only after the field is assigned, so the latch signal follows the
                // adapter lookup.
                sLatch.countDown();
            }
		});
    }                

    public static NABluetoothStandardAdapter get() {
        
    	return instance;
    }
    
    public static void setInstance(final NABluetoothStandardAdapter adapter) {
    
    	instance = adapter;
    }

    @Override
    public void onDestroy(final Context context) {
        
    	instance = null;
    }

    /**
     * Classic Bluetooth device found.
     */
    private void onDeviceFound(final String name, final BluetoothDevice device, final int rssi) {
        
    	// Only the LE type is skipped; classic, dual-mode and unknown types are all reported.
    	if(device.getType() != BluetoothDevice.DEVICE_TYPE_LE) { // ignore bluetooth LE devices
            
    		LOG.i("Found Bluetooth Device: ", device.getName(), " rssi: ", rssi);
    		// The hashed value becomes the device id, while the raw address is still passed
    		// alongside it.
    		String modifiedId = MACUtil.hashMac(NADeviceType.BLUETOOTH, device.getAddress());
            // The broadcast's name extra wins; the device's own name is used only when that extra
            // is null.
            handleFoundDevice(name == null ? device.getName() : name, device.getAddress(), NADeviceType.BLUETOOTH, modifiedId, rssi, null);
        }
    }
    
    protected void handleBroadcast(final Intent intent) {
        
    	final String action = intent.getAction();
        switch (action) {
            
        	case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra yields Integer.MIN_VALUE, which matches neither off state, so
                // isActiveState treats it as on.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                if(isActiveState(state) && NAProximityPreferences.get().isEnabled(NAScanType.BLUETOOTH)) {
                    
                	LOG.d("Bluetooth turned on.");
                    LOG.d("Enabling scanner.");
                    registerListener();
                }
                else {
                    
                	LOG.d("Bluetooth turned off.");
                    // Reached when the radio is off or turning off, or when the Bluetooth
                    // preference is disabled even with the radio on.
                    unregisterListener();
                }
                break;
            
        	case "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED":
                // Bundle.getInt returns 0 for a missing key, so an intent without this extra takes
                // the disconnected branch and may re-attach the receiver.
                final int bluetoothState = intent.getExtras().getInt("android.bluetooth.profile.extra.STATE");
                if(bluetoothState == 12) { // state connected
                    
                	LOG.d("Bluetooth audio connected.");
                    unregisterListener();
                }
                else {
                    
                	LOG.d("Bluetooth audio disconnected.");
                    if(NAProximityPreferences.get().isEnabled(NAScanType.BLUETOOTH)) {
                        
                    	LOG.d("Enabling scanner.");
                        registerListener();
                    }
                }
                break;
            
            case BluetoothDevice.ACTION_FOUND:
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // -128 is used when the broadcast carries no RSSI extra.
                final short rssi1 = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -128);
                onDeviceFound(intent.getStringExtra(BluetoothDevice.EXTRA_NAME), device, rssi1);
                break;
            
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                final BluetoothDevice device2 = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                final short rssi2 = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -128);
                // bondedDevices starts empty and is filled only after a discovery start, so ACL
                // events before the first discovery are dropped; disconnects of bonded devices are
                // reported through the same found path as connects.
                if(bondedDevices.contains(device2))
                    onDeviceFound(intent.getStringExtra(BluetoothDevice.EXTRA_NAME), device2, rssi2);
                break;
            
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                final BluetoothDevice dcDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                final short rssi3 = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -128);
                if (bondedDevices.contains(dcDevice))
                    onDeviceFound(intent.getStringExtra(BluetoothDevice.EXTRA_NAME), dcDevice, rssi3);
                break;
            
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                LOG.i("Bluetooth Discovery Running");
                // Refreshes the bonded set off the broadcast thread so later ACL events are
                // checked against current bonds.
                scanBonded();
                break;
            
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                LOG.i("Bluetooth Discovery Finished");
                // Discovery ending on its own, not only through stopScan, reports the Bluetooth
                // scan as finished.
                Notifications.get().notifyScanFinished(NAScanType.BLUETOOTH);
                break;
            
            default:
                LOG.w("Unknown action: ", action);
                break;
        }
    }

    private void scanBonded() {
        
    	// Replaces the static set shared by every instance; if the adapter is still null the
    	// previous set is kept.
    	AsyncExecutor.get().add(new AsyncExecutor.SafeRunnable() {
            
        	@Override
            protected void runMe() {
                
        		LOG.d("Scanning bonded.");
                if(bluetoothAdapter != null) {
                    
                	bondedDevices = null;
                    bondedDevices = bluetoothAdapter.getBondedDevices();
                }
            }
        });
    }

    private boolean isActiveState(final int state) {
        
    	// Only OFF and TURNING_OFF count as inactive, so TURNING_ON and ON both return true.
    	return state != BluetoothAdapter.STATE_OFF && state != BluetoothAdapter.STATE_TURNING_OFF;
    }

    @Override
    public void startScan() {
    	
    	// The start itself is delayed by getBtleScanTime milliseconds, and the preference is
    	// rechecked when the task runs, not when it is scheduled.
    	AsyncExecutor.get().schedule(new AsyncExecutor.SafeRunnable() {
    		
    		@Override
        	public void runMe() {
        		
        		if (bluetoothAdapter != null && isEnabled())
        		{ 
        			if(!bluetoothAdapter.isDiscovering()) { 
        				
        				// A false return from startDiscovery means no scan will run, so the stack
        				// is power cycled instead of notifying a start.
        				if(bluetoothAdapter.startDiscovery()) {
        					
        					LOG.i("Bluetooth Discovery started!"); 
        					Notifications.get().notifyScanStart(NAScanType.BLUETOOTH);
        					
        					// The stop is scheduled only after a successful start, so each started
        					// discovery is cancelled after getBtSScanTime seconds.
        					AsyncExecutor.get().schedule(new AsyncExecutor.SafeRunnable() {
                        		
                    			@Override
                            	public void runMe() {
                    				
                            		stopScan();
                    			}
            				}, NAProximityPreferences.get().getBtSScanTime(), TimeUnit.SECONDS, false);	
        					
        				}
        				else {
        					
        					LOG.w("Unable to start Bluetooth 2.0 scan!"); 
        					powerCycleAdapter();
        				}
        			}
        			else {
        				
        				LOG.i("Bluetooth Discovery Running...");
        				// The counter is never cleared on a successful start: with counts 1 to 4
        				// nothing happens, and the fifth time discovery is found running triggers
        				// a power cycle and a reset to 0.
        				if(failedScanCount.incrementAndGet() > 4) {
        				    
        					powerCycleAdapter();
        				    failedScanCount.set(0);
        				}
        			}
        		}
    		}
    	} ,NAProximityPreferences.get().getBtleScanTime(), TimeUnit.MILLISECONDS, false);
    }

    @Override
    public void stopScan() {
        
    	if(bluetoothAdapter != null) {
            
    		bluetoothAdapter.cancelDiscovery();
    		// The finished notification is sent whenever an adapter exists, even if no discovery
    		// was running.
    		Notifications.get().notifyScanFinished(NAScanType.BLUETOOTH);
        }
    }

    @Override
    public void registerListener() {
    	
    	// Only the preference is checked, not the radio state; the flag makes repeated calls
    	// register once.
    	if(isEnabled()) {

	    	if (!receiverRegistered) {
	        	
	            final IntentFilter filter = new IntentFilter();
	            for (final String action : BLUETOOTH_ACTIONS)
	                filter.addAction(action);

	            mContext.registerReceiver(receiver, filter);
	            receiverRegistered = true;
	            LOG.i("Receiver Registered: ", NADeviceType.BLUETOOTH);
	        }
    	}
    }

    @Override
    public void unregisterListener() {
        
    	try {
            
    		// unregisterReceiver throws IllegalArgumentException for a receiver not currently
    		// registered, which is ignored so this can be called repeatedly.
    		mContext.unregisterReceiver(receiver);
    		LOG.i("Receiver Unregistered: ", NADeviceType.BLUETOOTH);
        }
        catch (IllegalArgumentException ignored) {
        }
        finally {
        	
            // Cleared in finally so a later registerListener can register again even after the
            // ignored exception.
            receiverRegistered = false;
        }
    }

    @Override
    public void powerCycleAdapter() {
        
    	// The whole cycle runs on the looper thread and blocks it for about four seconds of
    	// sleeps.
    	AsyncExecutor.get().runOnLooper(new Runnable() {
            
    		@Override
    		public void run() {
                
    			if(NAProximityPreferences.get().isEnabled(NAScanType.BLUETOOTH)) {
                    
    				// Discovery is cancelled before disabling so no running scan is left across
    				// the restart.
    				powerCycling = true;
    	            bluetoothAdapter.cancelDiscovery();
                    LOG.w("Power cycling bluetooth stack to try to bring it back to life.");
                    bluetoothAdapter.disable();
                    try {
                        
                    	// The waits let the radio finish each transition; an interrupt is logged
                    	// and the cycle carries on.
                    	Thread.sleep(TimeUnit.SECONDS.toMillis(2));
                    }
                    catch (final Exception ignored) {
                    	
                        LOG.d("Ignoring exception while waiting to turn bluetooth back on. ", ignored);
                    }
                    LOG.w("Turning Bluetooth back on.");
                    bluetoothAdapter.enable();
                    try {
                    	
                        Thread.sleep(TimeUnit.SECONDS.toMillis(2));
                    }
                    catch (final Exception ignored) {
                    	
                        LOG.d("Ignoring exception while waiting to turn bluetooth back on. ", ignored);
                    }
                    powerCycling = false;
                }
            }

        });
    }

    @Override
    public boolean hasHardware() {
        
    	// False both on hardware without Bluetooth and before the constructor's looper task has
    	// run.
    	return bluetoothAdapter != null;
    }

    @Override
    protected boolean isEnabled() {
        
    	// Reflects only the user preference, not whether the radio is on.
    	return NAProximityPreferences.get().isEnabled(NAScanType.BLUETOOTH);
    }

	@Override
	public boolean isPowerCycling() {
		
		return powerCycling;
	}
}
