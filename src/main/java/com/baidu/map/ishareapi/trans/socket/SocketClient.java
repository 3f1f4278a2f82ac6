/*
 * Sends a list of files to one peer on a worker thread, and opens a new TCP connection to the
 * peer's address and TransConfig.port for each file. Each connection carries a header (name, type,
 * additional info as JSON, length) and then the body. Progress events go to
 * TransCallbackDispatcher as start, transing, end or fail. The socket and streams are fields of
 * the outer instance, so SendTask and closeStreams share them, and they are released after every
 * file. When the loop ends, a what=100 message tells the registered Handler that the batch is
 * done.
 */
package com.baidu.map.ishareapi.trans.socket;

import android.os.Handler;
import android.os.Message;

import com.baidu.map.ishareapi.log.BundleJson;
import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.log.TaskExecutor;
import com.baidu.map.ishareapi.trans.api.TransFile;
import com.baidu.map.ishareapi.trans.api.TransStatus;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.callback.TransCallbackDispatcher;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public final class SocketClient {
	private Socket socket;
	private FileInputStream input;
	private DataOutputStream output;
	
	
	/**
	 * Closes and clears the fields in the order input, output, socket. A close failure is only
	 * printed so the later closes still run, and the null fields let the next file start fresh.
	 */
	private void closeStreams(){
		if(input != null){
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			input = null;
		}
		
		if(output != null){
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			output = null;
		}
		
		if(socket != null){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
	
	private Handler handler;
	public final void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * Posts a what=100 message to the Handler given to setHandler; with no handler, only the
	 * per-file events report the outcome.
	 */
	private void notifyDone(){
		if(handler != null){
			Message msg = handler.obtainMessage();
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns at once; sending runs on the shared TaskExecutor, so all events for this batch come
	 * from that thread.
	 */
	public final void sendFiles(User destUser, List<TransFile> files){
		TaskExecutor.getInstance().execute(new SendTask(this, destUser, files));
	}
	
	final class SendTask implements Runnable{
		
		private User destUser;
		private SocketClient client;
		private List<TransFile> files;
		
		public SendTask(SocketClient client, User destUser, List<TransFile> files){
			this.destUser = destUser;
			this.client = client;
			this.files = files;
		}

		/**
		 * Copies file, length and sent size into a new status so each dispatched event is its own
		 * object; the progress status is not copied and the caller must set it.
		 */
		private TransStatus next(TransStatus prev){
			TransStatus s = new TransStatus(TransStatus.TYPE_SEND_FILE, destUser);
			s.mFile = prev.mFile;
			s.mFileLength = prev.mFileLength;
			s.mFileTransSize = prev.mFileTransSize;
			return s;
		}

		@Override
		public final void run() {
			for(int i = 0; i < files.size(); i++){
				// a fresh status each event: the main thread reads each event after the worker moved on
				TransStatus state = new TransStatus(TransStatus.TYPE_SEND_FILE,
						destUser);
				try {
					TransFile file = files.get(i);
					
					// One connection per file: the receiver reads a text body until end of stream,
					// so the close in finally is what ends a text transfer.
					socket = new Socket();
					socket.setReuseAddress(true);
					InetSocketAddress address = new InetSocketAddress(destUser.mIp, TransConfig.port);
					socket.connect(address);
					output = new DataOutputStream(socket.getOutputStream());
					
					state.mFile = file;
					state.mFileLength = file.length();
					state.mFileTransSize = 0;
					state.mProgressStatus = TransStatus.PROGRESS_FILE_TRANS_START;
					TransCallbackDispatcher.dispatch(state);
					
					SdkLog.logDebug("SocketClient", "\n=====================================");
					SdkLog.logDebug("SocketClient", "\t\t文件名称：" + file.getName());
					// The header order must match SocketServer.receive: UTF name, int type, UTF
					// JSON info, long length. writeUTF throws an IOException for strings over
					// 65535 encoded bytes, which turns into a fail event.
					output.writeUTF(file.getName());
					output.flush();
					
					SdkLog.logDebug("SocketClient", "\t\t文件类型：" + file.getType());
					output.writeInt(file.getType());
					output.flush();
					
					String fileAddInfoStr = BundleJson.toJson(file.getAddtionalInfo()).toString();
					SdkLog.logDebug("SocketClient", "\t\t附加信息：" + fileAddInfoStr);
					output.writeUTF(fileAddInfoStr);
					output.flush();
					
					SdkLog.logDebug("SocketClient", "\t\t文件长度：" + file.length());
					output.writeLong(file.length());
					output.flush();

					int fileType = file.getType();
					int tmpLen = 0;
					int len;
					// type 1 is streamed from disk, type 0 is sent as gbk text
					if(fileType == 1){
						input = new FileInputStream(file);
						// With bufferSize 65536 and each read filling the buffer, a 150000-byte
						// file goes out as writes of 65536, 65536 and 18928 bytes, with three
						// transing events.
						byte[] packet = new byte[TransConfig.bufferSize];

						while((len = input.read(packet)) != -1){
							output.write(packet, 0, len);
							tmpLen += len;
							
							state = next(state);
							state.mFileTransSize = tmpLen;
							state.mProgressStatus = TransStatus.PROGRESS_FILE_TRANSING;
							TransCallbackDispatcher.dispatch(state);
						}
						
						output.flush();
					}else{
						if(fileType == 0){
							// The receiver sizes text by reading to end of stream, not by the
							// header length.
							byte[] content = file.getContent().getBytes("gbk");
							output.write(content);
							output.flush();
						}
					}
					
					// For text or any other type tmpLen stays 0, so the end event reports 0 bytes
					// sent.
					state = next(state);
					state.mFileTransSize = tmpLen;
					state.mProgressStatus = TransStatus.PROGRESS_FILE_TRANS_END;
					TransCallbackDispatcher.dispatch(state);
					SdkLog.logDebug("SocketClient", "结束发送");
					SdkLog.logDebug("SocketClient", "=======================================\n");
				}catch (IOException e){
					e.printStackTrace();
					
					// A fail event keeps the file and the last reported size, and the loop goes on
					// to the next file.
					state = next(state);
					state.mProgressStatus = TransStatus.PROGRESS_FILE_TRANS_FAIL;
					TransCallbackDispatcher.dispatch(state);
				}finally{
					client.closeStreams();
				}
			}
			
			notifyDone();
		}
	}
}
