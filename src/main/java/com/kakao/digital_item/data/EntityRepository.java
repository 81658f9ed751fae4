package com.kakao.digital_item.data;

import java.util.List;

/**
 * Repository Pattern이 적용된 Entity 객체 저장소 인터페이스
 *
 */
public interface EntityRepository<T> {
    /**
     * 인스턴스가 저장소에 있는지 여부를 반환한다.
     * @param id Entity 별 Id
     * @return 저장소에 있는 지 여부.
     */
    boolean contains(String id);

    /**
     * 저장소에 저장된 Entity 리스트를 반환한다.
     * @return 리스트
     */
    List<T> getEntities();

    /**
     * 저장소의 초기 데이터를 지정한다.
     */
    void loadAll();

    /**
     * 저장소의 초기 데이터를 지정한다. 비동기
     * @param listener 초기 데이터 지정이 완료되었을 때 호출
     */
    void loadAllAsync(final OnLoadResultListener<List<T>> listener);

    /**
     * 저장소에 저장된 모든 데이터를 삭제한다. 비동기
     */
    void removeAllEntities();

    /**
     * 저장소에 저장된 Entity를 순서를 재배치 한다.
     * @param entities 저장소의 리스트
     */
    void reorder(List<T> entities);

    /**
     * 저장소의 Entity를 모두 저장한다.
     */
    void saveAll();

    /**
     * 저장소의 Entity를 모두 저장한다. 비동기
     * @param listener 저장이 완료되었을 때 호출
     */
    void saveAllAsync(final OnSaveResultListener<List<T>> listener);

    /**
     * 저장소의 Entity를 어느 순서에 추가한다.
     * @param position 삽입될 순서
     * @param entity 삽입할 Entity
     */
    void addEntity(int position, T entity);

    /**
     * 저장소의 Entity를 어느 순서에 추가한다.
     * 단, 이때 추가된 이후에 순서를 다시 재배치 하지 않는다.
     * Entity를 빠르게 여러개를 넣을때 사용
     * @param position 삽입될 순서
     * @param entity 삽입할 Entity
     */
    void addEntityWithoutReorder(int position, T entity);

    /**
     * 저장소의 Entity를 id로 찾는다.
     * @param id Entity 별 Id
     * @return Entity
     */
    T findEntity(String id);

    /**
     * 데이터를 삽입한다.
     * @param entities 삽입하고자 하는 Entity 목록
     */
    void insert(T... entities);

    /**
     * 데이터를 비동기로 삽입한다.
     * @param entities 삽입하고자 하는 Entity 목록
     */
    void insertAsync(T... entities);

    /**
     * 저장소에 저장된 Entity를 제거한다.
     * @param entity 제거할 Entity
     */
    void removeEntity(T entity);

    /**
     * 저장소에 저장된 Entity를 업데이트 한다.
     * @param entities 업데이트 할 Entity
     */
    void update(T... entities);

    /**
     * 저장소에 저장된 Entity를 비동기로 업데이트 한다.
     * @param entities 업데이트 할 Entity
     */
    void updateAsync(T... entities);

    /**
     * Called once per loadAllAsync. DigitalItemDatabase passes either its live cache on the main
     * thread or the freshly queried list, so receivers should not assume a copy.
     */
    interface OnLoadResultListener<T> {
        /**
         * 초기 데이터를 지정한 후 호출
         * @param entities 초기 데이터 지정이 완료된 객체
         */
        void onLoadResult(T entities);
    }

    /**
     * DigitalItemDatabase calls this inside the queued task after saveAll. It receives a read-only
     * view of the cache, not the rows read back.
     */
    interface OnSaveResultListener<T> {
        /**
         * 데이터를 저장한 후에 호출
         * @param entities 데이터 지정이 완료된 객체
         */
        void onSaveResult(T entities);
    }

}
