package com.lorrovex.insist.wxfacepay.http.ftp;

import com.lorrovex.insist.wxfacepay.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * All calls share one FTPClient, and each listing, download or upload moves its server working
 * directory, so relative names depend on the previous call.
 */
public class FtpHelper {
    private FTPClient ftpClient = null;
    private String hostName;
    private String userName;
    private String password;

    /**
     * Holds the remote directory that the latest download or upload works in; an upload that
     * reconnects goes back to it.
     */
    private String currentPath = "";

    public FtpHelper() {
        hostName = "203.0.113.10";
        userName = "YOUR_FTP_USER";
        password = "YOUR_FTP_PASSWORD";

        ftpClient = new FTPClient();
    }

    /**
     * Sets default port 21; openConnect passes the port of the system property wxfacepay.ftp.port, or 21.
     */
    public FtpHelper(String hostName, String userName, String password) {
        this.hostName = hostName;
        this.userName = userName;
        this.password = password;

        ftpClient = new FTPClient();
        ftpClient.setDefaultPort(21);
    }

    //打开FTP服务
    public void openConnect() throws IOException {
        // Encoding and the 20 s timeout are set before connect so they apply to this connection.
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.setConnectTimeout(20 * 1000);
        ftpClient.connect(hostName, Integer.getInteger("wxfacepay.ftp.port", 21));

        // The greeting reply must be 2xx; otherwise the socket is closed and IOException thrown
        // before any login.
        int reply = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect();
            throw new IOException("connect fail: " + reply);
        } else {
            // A null or empty user name logs in anonymously.
            if (userName == null || userName.equals("")) {
                ftpClient.login("anonymous", "123456");
            } else {
                ftpClient.login(userName, password);
            }

            // The login reply is checked the same way, closing the connection on failure.
            reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            } else {
                //按服务器系统类型配置客户端，服务器语言设为中文
                FTPClientConfig config = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
                // The first word of the system type, e.g. "UNIX" from "UNIX Type: L8", selects the
                // listing parser used by listFiles.
                config.setServerLanguageCode("zh");
                ftpClient.configure(config);
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            }
        }
    }

    //关闭FTP服务
    public void closeConnect() throws IOException {
        if (ftpClient != null) {
            ftpClient.logout();
            ftpClient.disconnect();
        }
    }

    /**
     * 判断FTP是否 链接
     *
     * @return 是否已连接
     */
    public boolean isConnect() {
        LogUtil.e("FTP", "isConnect :: " + ftpClient.isConnected());
       return ftpClient.isConnected();
    }

    /**
     * 获取指定目录下所有的文件（包括文件夹），不包含子目录
     *
     * @param remotePath 指定目录（相对于服务器上初始目录），如if/al/4g
     * @return List<FTPFile>
     * @throws IOException
     */
    public List<FTPFile> listFiles(String remotePath) throws IOException {
        List<FTPFile> files = new ArrayList<FTPFile>();
        // The server resolves remotePath against the current working directory, which earlier
        // calls on this instance may have changed.
        ftpClient.changeWorkingDirectory(remotePath);// 转移到FTP服务器目录
        FTPFile[] fs = ftpClient.listFiles();
        Collections.addAll(files, fs);
        return files;
    }

    /**
     * 从指定的目录下载文件
     *
     * @param remotePath 文件所在的目录
     * @param fileName   文件名
     * @param localPath  要保存到本地文件夹路径
     * @return 下载结果
     * @throws IOException
     */
    public boolean downloadFile(String remotePath, String fileName, String localPath) throws IOException {
        // Stays false when no listed entry matches fileName.
        boolean result = false;
        currentPath = remotePath;
        ftpClient.changeWorkingDirectory(remotePath);// 转移到FTP服务器目录
        FTPFile[] fs = ftpClient.listFiles();
        File localDir = new File(localPath);
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
        for (FTPFile ff : fs) {
            if (ff.getName().equals(fileName)) {
                File localFile = new File(localPath + "/" + ff.getName());
                result = downloadSingle(localFile, ff);
            }
        }
        return result;
    }

    /**
     * 从指定的目录下载文件夹
     *
     * @param remotePath 文件夹所在的目录
     * @param localPath  要保存到本地文件夹路径
     * @return 成功下载的文件数
     */
    public int downloadFolder(String remotePath, String localPath) throws IOException {
        int count = 0;
        currentPath = remotePath;
        ftpClient.changeWorkingDirectory(remotePath);// 转移到FTP服务器目录
        // Subfolders are entered by the full path of this folder, which the recursion below can't
        // change.
        String remoteDir = ftpClient.printWorkingDirectory();
        FTPFile[] fs = ftpClient.listFiles();
        // Appends the last remote segment, e.g. remotePath "a/b" or "b" and localPath "/sd" give
        // "/sd/b".
        String newPath = localPath + "/" + remotePath.substring(remotePath.lastIndexOf("/") + 1);
        File file = new File(newPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        for (FTPFile ff : fs) {
            // Skips the self and parent entries so recursion cannot loop back up the tree.
            if (ff.getName().equals("..") || ff.getName().equals(".")) {
                continue;
            }
            if (ff.isDirectory()) {
                int result = downloadFolder(remoteDir + "/" + ff.getName(), newPath);
                count += result;
                ftpClient.changeWorkingDirectory(remoteDir);
            } else if (ff.isFile()) {
                File localFile = new File(newPath + "/" + ff.getName());
                boolean b = downloadSingle(localFile, ff);
                if (b) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The file is fetched by bare name from the server's current directory. The local file is
     * created even when retrieveFile returns false.
     */
    private boolean downloadSingle(File localFile, FTPFile remoteFile) throws IOException {
        OutputStream out = new FileOutputStream(localFile);
        try {
            return ftpClient.retrieveFile(remoteFile.getName(), out);
        } finally {
            out.close();
        }
    }

    /**
     * 上传指定的文件到FTP服务器指定目录中
     *
     * @param filePath   要上传的文件
     * @param remotePath 服务器上的目录路径名（相对于服务初始目录，eg：if/al/4g）
     * @return 上传结果(true or false)
     * @throws IOException
     */
    public boolean uploadFile(String filePath, String remotePath) throws IOException {
        LogUtil.e("开始上传55555");
        boolean boo = false;
        currentPath = remotePath;
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);//设置更传输文件的类型为二进制类型
        ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);//FTP传输模式为流模式
        ftpClient.changeWorkingDirectory(currentPath);
        File file = new File(filePath);// 要上传的文件
        // A missing path or a directory returns false without touching the server.
        if (file.exists() && file.isFile()) {
            boo = uploadingSingle(file);
        }
        return boo;
    }

    /**
     * Same as uploadFile above, but stores the file on the server under fileName.
     */
    public boolean uploadFile(String filePath, String fileName, String remotePath) throws IOException {
        LogUtil.e("开始上传55555");
        boolean boo = false;
        currentPath = remotePath;
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);//设置更传输文件的类型为二进制类型
        ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);//FTP传输模式为流模式
        ftpClient.changeWorkingDirectory(currentPath);
        File file = new File(filePath);// 要上传的文件
        if (file.exists() && file.isFile()) {
            boo = uploadingSingle(file, fileName);
        }
        return boo;
    }

    /**
     * 上传文件夹到服务器指定目录中
     *
     * @param localPath  要上传的文件夹
     * @param remotePath 服务器的目录路径名（相对于服务初始目录，eg：if/al/4g）
     * @return 成功上传的文件数
     * @throws IOException
     */
    public int uploadFolder(String localPath, String remotePath) throws IOException {
        int count = 0;
        currentPath = remotePath;
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);//设置上传文件的类型为二进制类型
        ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
        ftpClient.changeWorkingDirectory(currentPath);
        File local = new File(localPath);// 要上传的文件夹
        if (local.exists() && local.isDirectory()) {
            // The server folder takes the local folder's name inside the folder just entered, e.g.
            // "if/al" and "/sd/pics" give "/if/al/pics" under the initial directory "/".
            String newPath = ftpClient.printWorkingDirectory() + "/" + local.getName();
            // makeDirectory returns false when the folder already exists; the result is not
            // checked, so upload continues into it.
            createFolder(newPath);//在ftp服务器上创建文件夹
            ftpClient.changeWorkingDirectory(currentPath = newPath);
            File[] files = local.listFiles();// 获取文件列表
            for (File file : files) {// 遍历
                if (file.isDirectory()) {
                    int c = uploadFolder(file.getAbsolutePath(), newPath);
                    count += c;
                    ftpClient.changeWorkingDirectory(currentPath = newPath);
                } else if (file.isFile()) {
                    // Stored in the server's current working directory under the local file name.
                    boolean b = uploadingSingle(file);
                    if (b) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 实际文件上传方法
     *
     * @param localFile 本地文件
     * @return true or false
     * @throws IOException
     */
    private boolean uploadingSingle(File localFile) throws IOException {
        // Reconnects if the control connection has dropped, back in the folder of the latest call.
        // openConnect re-applies the binary file type.
        if (!isConnect()) {
            openConnect();
            ftpClient.changeWorkingDirectory(currentPath);
        }
        LogUtil.e("开始上传66666");
        boolean boo;
        // 创建输入流
        InputStream inStream = new FileInputStream(localFile);
        try {
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setControlEncoding("UTF-8");
            // Each connect resets the client to active mode, so passive mode is set again before
            // every store, including after the reconnect above.
            ftpClient.enterLocalPassiveMode();
            LogUtil.e("开始上传777777");
            boo = ftpClient.storeFile(localFile.getName(), inStream);
            LogUtil.e("开始上传888888");
        } finally {
            inStream.close();
        }
        return boo;
    }


    /**
     * 实际文件上传方法
     *
     * @param localFile 本地文件
     * @param fileName  服务器上保存的文件名
     * @return true or false
     * @throws IOException
     */
    private boolean uploadingSingle(File localFile, String fileName) throws IOException {
        if (!isConnect()) {
            openConnect();
            ftpClient.changeWorkingDirectory(currentPath);
        }
        LogUtil.e("开始上传66666");
        boolean boo;
        // 创建输入流
        InputStream inStream = new FileInputStream(localFile);
        try {
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setControlEncoding("UTF-8");
            ftpClient.enterLocalPassiveMode();
            LogUtil.e("开始上传777777");
            boo = ftpClient.storeFile(fileName, inStream);
            LogUtil.e("开始上传888888");
        } finally {
            inStream.close();
        }
        return boo;
    }

    /**
     * 在FTP服务器上创建一个新的文件夹
     *
     * @param path 文件夹路径（绝对路径，相对于FTP服务器的初始目录，如if/al/4g）
     * @return 创建结果：true or false
     */
    public boolean createFolder(String path) {
        // Returns false both when the server refuses and when an IOException occurs; the exception
        // is only printed.
        boolean flag = false;
        try {
            flag = ftpClient.makeDirectory(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
