package unnamed;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.List;

public interface DownloadStore {

    /**
     * 移除指定ID的下载任务
     *
     * @param id 待移除的下载任务的唯一标识符
     * @return 如果成功移除该下载任务，则返回true；否则返回false
     */
    boolean remove(int id);

    /**
     * 插入或更新一个文件下载模型对象
     *
     * @param fileDownloadModel 表示一个文件下载任务的数据模型
     */
    void insertModel(FileDownloadModel fileDownloadModel);

    /**
     * 根据ID查找并返回一个文件下载模型对象
     *
     * @param id 文件下载任务的唯一标识符
     * @return 如果找到则返回对应的文件下载模型对象，否则返回null
     */
    FileDownloadModel findModel(int id);

    /**
     * 将指定ID的DownloadTask的状态标记为暂停
     *
     * @param id 待标记为暂停的DownloadTask的唯一标识符
     */
    void markPaused(int id);

    /**
     * 将指定ID的下载任务标记为待下载状态
     *
     * @param id 待标记为待下载的下载任务的唯一标识符
     */
    void markPending(int id);

    /**
     * 插入或更新连接模型
     *
     * @param connectionModel 待插入或更新的连接模型
     */
    void insertConnection(ConnectionModel connectionModel);

    /**
     * 插入或更新一条资源记录，包含资源ID、索引和连接模型三个关键信息
     *
     * @param id              资源的唯一标识
     * @param index           资源的索引
     * @param connectionModel 资源的连接模型
     */
    void insertSegment(int id, int index, ConnectionModel connectionModel);

    /**
     * 标记指定ID的DownloadTask为完成状态
     *
     * @param id 待标记为完成的DownloadTask的ID
     */
    void markCompleted(int id);

    /**
     * 更新下载任务的执行状态和错误信息
     *
     * @param id    下载任务的id
     * @param error 下载过程中发生的异常
     */
    void markError(int id, Throwable error);

    /**
     * 更新下载任务的执行状态和错误信息，并记录错误发生的时间
     *
     * @param id      下载任务的id
     * @param error   下载过程中发生的异常
     * @param errorAt 错误发生的时间
     */
    void markErrorAt(int id, Throwable error, long errorAt);

    /**
     * 更细当前下载的数据的信息
     *
     * @param id          任务的id
     * @param total       当前任务需要写入的数据总字节数
     * @param eTag        资源的标记
     * @param filename    任务的文件名
     */
    void updateFileInfo(int id, long total, String eTag, String filename);

    /**
     * 更新当前下载的连接数
     *
     * @param id          任务的id
     * @param connectionCount  当前的连接数
     */
    void updateConnectionCount(int id, int connectionCount);

    /**
     * 更新任务当前已经下载的字节数
     *
     * @param id          任务的id
     * @param soFar 当前任务已经下载的字节数
     */
    void updateSoFar(int id, long soFar);

    /**
     * 更新任务需要写入的数据总字节数信息
     *
     * @param id          任务的id
     * @param total       当前任务需要写入的数据总字节数
     */
    void updateTotalBytes(int id, long total);

    /**
     * 更新当前任务分块索引位置写入的数据的数量
     *
     * @param id          任务的id
     * @param index       分块的索引
     * @param progress    当前的分块索引位置写入的数据总字节数
     */
    void updateSegmentProgress(int id, int index, long progress);

    /**
     * 根据任务的下载数据信息
     *
     * @param id          任务的id
     * @param soFar       当前任务已经下载的字节数
     * @param total       当前任务需要写入的数据总字节数
     * @param filename    任务的文件名
     * @param status      任务的状态
     */
    void updateTaskInfo(int id, String filename, long soFar, long total, int status);

    /**
     * 更新当前可以完成的下载数据字节总数
     *
     * @param id          任务的id
     * @param completedBytes       已经完成写入的数据总字节数
     */
    void updateCompletedBytes(int id, long completedBytes);

    /**
     * 根据指定ID的下载任务，查找并返回与其相关的任务集合
     *
     * @param id 下载任务的唯一标识符
     * @return 与指定ID的下载任务相关的任务集合
     */
    List<ConnectionModel> findConnections(int id);

    /**
     * 清除数据
     *
     */
    void clear();

    /**
     * 打开一个游标，用于遍历所有的文件下载模型
     *
     * @return 返回一个ModelCursor对象，用于遍历所有的文件下载模型
     */
    ModelCursor openCursor();

    public interface ModelCursor extends Iterable<FileDownloadModel> {
        void insertModelAt(int position, FileDownloadModel fileDownloadModel);

        void addModel(FileDownloadModel fileDownloadModel);

        void updateModel(FileDownloadModel fileDownloadModel);

        void recycle();
    }
}
