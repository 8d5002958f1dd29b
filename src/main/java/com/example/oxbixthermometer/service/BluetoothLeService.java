/*
 * Keeps a single Bluetooth LE GATT connection to a thermometer, decodes its temperature
 * notifications into the shared BluStaValue.tmp, and sends broadcasts for connect, disconnect,
 * temperature, over-limit temperature, power and weak signal. A client binds, gets the service
 * through LocalBinder, calls initialize and then connect; the GATT callback then starts service
 * discovery, and a successful discovery turns on notifications for CHA_UUID1. mBluetoothGatt is
 * shared by the caller's thread, the RSSI poll thread and the callback thread, and the connection
 * flags live in static BluStaValue fields that other components read.
 */
package com.example.oxbixthermometer.service;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.example.oxbixthermometer.BluStaValue;
import com.example.oxbixthermometer.Constant;

import java.util.UUID;

public class BluetoothLeService extends Service {

    /**
     * Returns the same instance that LocalBinder.getService returns.
     */
    public BluetoothLeService getService1() {
		return this;
	}
    /**
     * Created once per service instance, so every onBind hands out this same binder.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Holds the thread started by the most recent onBind, and this is the thread that onUnbind
     * interrupts.
     */
    private Thread pollThread;

    /**
     * Every bind starts a polling thread, and onUnbind interrupts it.
     */
    public IBinder onBind(Intent intent) {
    	// Poll the RSSI every two seconds while the alarm is on and a device is connected
    	pollThread = new Thread(){
    		public void run() {
    			super.run();
    			while(true){
    				if(Constant.temp_amarm&&
    						BluStaValue.deviceConnctState){
	        			// Copying the field to a local keeps the null check and the call on one
	        			// reference, even if close() nulls the field on another thread in between.
	        			BluetoothGatt gatt = mBluetoothGatt;
	        			if(gatt!=null){
	        				gatt.readRemoteRssi();
	        			}
    				}
    				
        			// An interrupt ends the thread.
        			try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						return;
					}
    			}
    		};
    	};
    	pollThread.start();
        return mBinder;
    }
     @Override    
     public void onDestroy(){    
              super.onDestroy();              
     }   
     @Override   
		public boolean onUnbind(Intent intent) {
		// The interrupt ends the poll loop at its sleep, and close() releases the GATT connection
		// so it does not outlive the binding.
		pollThread.interrupt();
		close();
			return super.onUnbind(intent);
		}
    public class LocalBinder extends Binder {
    	public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
	public void onCreate() {
    	  Notification notification=new Notification();
    	  // Runs the service in the foreground before the rest of creation.
    	  startForeground(15,notification);
		super.onCreate();
	}

    /**
     * Must return true before connect, because connect calls mBluetoothAdapter.isEnabled() without
     * a null check first. The manager is cached after the first call, and the adapter is fetched
     * again on every call.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    /**
     * Stores the address in BluStaValue before any check, so it is recorded even when the method
     * returns false. A true result only means connectGatt was issued; the outcome arrives later in
     * onConnectionStateChange.
     */
    public boolean connect(String deviceAddress) {
        BluStaValue.deviceAddress = deviceAddress;
        if (!mBluetoothAdapter.isEnabled())  {
            return false;
        }

        if (this.mBluetoothGatt != null) {
            this.mBluetoothGatt.close();
            this.mBluetoothGatt = null;
        }

        if (mBluetoothAdapter == null || deviceAddress == null) {  
            return false;
        }

        if (this.mBluetoothDeviceAddress != null
                && deviceAddress.equals(this.mBluetoothDeviceAddress)
                && this.mBluetoothGatt != null) {  
            if (this.mBluetoothGatt.connect()) {  
                return true;
            } else {
                return false;
            }

        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address, so the input is
        // upper-cased and trimmed into the form it accepts.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress.toUpperCase().trim());  
        if (device == null) {  
            return false;
        }

        // autoConnect is false, so this makes a direct connection attempt, and all events go to
        // mGattCallback.
        this.mBluetoothGatt = device.connectGatt(this, false, mGattCallback);  
        // Remembered so that disconnNewConnTh and the discovery-failure path can reconnect to the
        // same device.
        this.mBluetoothDeviceAddress = deviceAddress;
        return true;
    }

  

    /**
     * Keeps the GATT object, so the DISCONNECTED event still reaches onConnectionStateChange;
     * close() is what releases it.
     */
    public void disconnect() {  
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        this.mBluetoothGatt.disconnect();
    }

    
    /**
     * Once closed, the callback receives no more events, and the null field makes getCharacter and
     * the read and notification methods return early.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

       /**
        * synchronized keeps writes from different threads from interleaving on the shared GATT.
        * Returns false when the characteristic is not found, and otherwise whether the write
        * without response was started.
        */
       public synchronized boolean writeLlsAlertLevel(String service_uuid,
			String cha_uuid, byte[] value) {
		BluetoothGattCharacteristic llsAlertLevel = getCharacter(service_uuid, cha_uuid);

		if (llsAlertLevel == null) {
			return false;
		}
		llsAlertLevel.getWriteType();
		llsAlertLevel.setValue(value);
		llsAlertLevel
				.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

		return this.mBluetoothGatt.writeCharacteristic(llsAlertLevel);
	}
    /**
     * Called after a successful discovery. It looks up the characteristic, requests a read and
     * writes the notification descriptor, so later values arrive in onCharacteristicChanged.
     */
    private void startNotification(String serviceUUID,String charaterUUID) {

		BluetoothGattCharacteristic characteristic = getCharacter(serviceUUID,charaterUUID);
		if (characteristic == null) {
			return;
		}
		int properties = characteristic.getProperties()|BluetoothGattCharacteristic.PROPERTY_READ;
		if (properties > 0) {
				if (characteristic != null) {
					setCharacteristicNotification(characteristic, false);
				}
				readCharacteristic(serviceUUID,charaterUUID);
				if ((properties|BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					setCharacteristicNotification(characteristic, true);
				}
		}
	}

	
	/**
	 * The read result goes to onCharacteristicRead, which ignores it.
	 */
	public void readCharacteristic(String service_uuid,String cha_uuid) {

		if (this.mBluetoothAdapter == null || this.mBluetoothGatt == null) {
			return;
		}

		BluetoothGattCharacteristic characteristic = getCharacter(service_uuid,cha_uuid);
		if (characteristic != null) {
			this.mBluetoothGatt.readCharacteristic(characteristic);
		}
	}
	
	
	/**
	 * Notifications need both steps: local routing on the GATT object, and the descriptor write
	 * that tells the peripheral to send them.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {

		if (this.mBluetoothAdapter == null || this.mBluetoothGatt == null) {
		
			return;
		}

		this.mBluetoothGatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID
						.fromString(BluStaValue.DES_UUID1));
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		this.mBluetoothGatt.writeDescriptor(descriptor);
    	
	}
	/**
	 * Returns null when there is no connection, when the service has not been discovered, or when
	 * the characteristic is missing. UUID.fromString throws IllegalArgumentException for a
	 * malformed string.
	 */
	public  BluetoothGattCharacteristic getCharacter(String serviceUUID,String characterUUID) {
        BluetoothGattService localBluetoothGattService=null;   
        if (this.mBluetoothGatt!=null){           
            localBluetoothGattService= this.mBluetoothGatt.getService(UUID.fromString(serviceUUID));  
            if (null!=localBluetoothGattService) 
            return localBluetoothGattService.getCharacteristic(UUID.fromString(characterUUID));
        }
        return null;
    }
	/**
	 * Waits two seconds, then, if Bluetooth is on and an address is known, drops the old GATT and
	 * reconnects. An interrupt during the wait cancels the reconnect.
	 */
	class disconnNewConnTh extends Thread{
		public void run() {
			try {
				Thread.sleep(2000);
				if (!mBluetoothAdapter.isEnabled() || mBluetoothDeviceAddress == null)  {
					return ;
				}

				if (mBluetoothGatt != null) {
					mBluetoothGatt.close();
					mBluetoothGatt = null;
				}
				connect(mBluetoothDeviceAddress);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		};
	};
	
    /**
     * These callbacks run on a Bluetooth binder thread, not the main thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override  
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
        	
            // deviceConnctState is not set here; it turns true only after discovery succeeds.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Intent intent = new Intent(BluStaValue.ACTION_CONNECT);  
                sendBroadcast(intent);
                // The discovery result arrives in onServicesDiscovered.
                mBluetoothGatt.discoverServices();
                try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
         
                BluStaValue.disconnState = false;

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            	// Cleared first, so the poll thread stops requesting RSSI on a dead link.
            	BluStaValue.deviceConnctState = false;
                Intent intent = new Intent(BluStaValue.ACTION_DISCONNECT);
                sendBroadcast(intent);  
                BluStaValue.disconnState = true;
               
            }
        }

      // Does the same as one poll step; the value arrives in onReadRemoteRssi.
      public void getRemoteRssi (){
    	  if(mBluetoothGatt!=null){
    		  mBluetoothGatt.readRemoteRssi();
    	  }
      }
        @Override  
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        	
            // tmp starts at 35.0 until the first reading arrives, which clears
            // the 35.0 check in uploadCashTemp.
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	BluStaValue.deviceConnctState = true;
            	BluStaValue.tmp=35.0f;
    
            	// Turns on notifications for the temperature characteristic; without this,
            	// onCharacteristicChanged never fires.
            	startNotification(BluStaValue.SERVICE_UUID1, BluStaValue.CHA_UUID1);
           	
            }else{
             
        		// On a failed discovery, closes the connection and reconnects to the remembered
        		// address, so every failure triggers another attempt.
        		mBluetoothGatt.close();
        		mBluetoothGatt=null;
        		connect(mBluetoothDeviceAddress);
            }
            super.onServicesDiscovered(gatt, status);
        }

         // Read results are discarded; readings reach the app only through notifications.
         @Override  
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {  

        }

        @Override  
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
		// UUID.toString() is lower-case, so this only matches if CHA_UUID1 is written in lower
		// case.
		String uuid = characteristic.getUuid().toString().trim();
		byte[] data = characteristic.getValue();
		
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			bf.append(String.format("%02X ", data[i]).toString().trim());
		}
		if (uuid.equals(BluStaValue.CHA_UUID1)) {
	
			// Only 7-byte packets are decoded. Each byte is formatted as two hex digits and parsed
			// in base 16, which gives 0 to 255. Example: byte 2 = 0x24 and byte 3 = 0x05 give 36 +
			// 5/10 = 36.5.
			if (data != null && data.length == 7) {
	
			   // byte 2 holds the whole degrees, byte 3 the tenths
			   BluStaValue.tmp=(float)(Integer.valueOf(String.format("%02X ", data[2]).toString().trim(),16)+Integer.valueOf(String.format("%02X ", data[3]).toString().trim(),16)/10.0);
				Intent intent = new Intent(
						BluStaValue.ACTION_TEMPERATURE);
				
				sendBroadcast(intent);
				// Strictly greater: with a limit of 37.5, a reading of 37.5 raises no alarm and
				// 37.6 does. The temperature broadcast goes out either way.
				if(BluStaValue.tmp>Constant.limit_Temperature){
					Intent intentx=new Intent(Constant.ACTION_TEMP_AMARM);
					sendBroadcast(intentx);
				}

		// The power broadcast is sent only when byte 5 equals 0xBB, and only inside a 7-byte
		// packet.
		String power=String.format("%02X ", data[5]).toString().trim().toLowerCase();

			if("bb".equals(power)){
					Intent intentp=new Intent(Constant.ACTION_POWER);
					sendBroadcast(intentp);
				}
			}
		}
		}
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override  
        public void onDescriptorWrite(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
             super.onDescriptorWrite(gatt, descriptor, status);
        }

   
   
        @Override 
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            // Example: an RSSI of -90 gives 90 and raises the alarm, while -89 does not. At the
            // two-second poll rate, this repeats a broadcast every two seconds while the signal
            // stays weak.
            if(Math.abs(rssi)>=90){
            	Intent intent=new Intent(Constant.ACTION_DISTANCE_AMARM);
            	sendBroadcast(intent);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }
    };

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;  
    /**
     * Written by connect and close, and read by the poll thread and the callbacks.
     */
    private BluetoothGatt mBluetoothGatt;  
    private String mBluetoothDeviceAddress;

}
